/*
 * Turns the account list into a picker that is started for a result with the AccountListSelect
 * request code. A pick can come from the menu, the select button or the shortcut key; each
 * dismisses the dialog and returns the selected id through accountListView.returnSelection. The
 * shortcut key is held in a lazily created Shortcut that resetHelpers discards, so it is built
 * again after the shortcut editor has been opened.
 */
package account.formList;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.PrefStore;

import app.screen.Shortcut;

import app.listform.BaseListActivity.OptionsClickListener;

import other.AppUtils;

import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;

import shortcut.form.ActCardListSelect_sc;

import ui.AskImageButton;

public class ActAccountListSelect extends ActAccountList
{

	protected class SelectMenuClickListener extends MenuClickListener
	{
		protected SelectMenuClickListener()
		{
			super();
		}

		@Override
		public void onClick(View view)
		{
			// super.onClick runs first, so for optShortcut the parent's forwarding to
			// cardListClickListener happens before the shortcut screen opens; unknown ids do
			// nothing.
			super.onClick(view);
			OnClickListener listener;
			switch (view.getId())
			{
			case R.id.optPick:
				listener = pickListener;
				break;
			case R.id.optAdd:
				listener = addClickListener;
				break;
			case R.id.optShow:
				listener = showClickListener;
				break;
			case R.id.optDelete:
				listener = deleteListener;
				break;
			case R.id.optShortcut:
				AppUtils.openActivity(activity,
						ActCardListSelect_sc.class);
				// Drops the cached picker so that a new Shortcut is built on the next key event.
				resetHelpers();
				return;
			default:
				return;
			}
			listener.onClick(view);
		}
	}

	protected class SelectMenuDialog extends MenuDialog
	{

		public SelectMenuDialog(int menuView, OptionsClickListener listener)
		{
			super(menuView, listener);
		}

		@Override
		public void bindOptionButtons(View menuView)
		{
			super.bindOptionButtons(menuView);
			menuView.findViewById(R.id.optPick).setOnClickListener(
					pickListener);
			menuView.findViewById(R.id.optAdd).setOnClickListener(
					addClickListener);
			menuView.findViewById(R.id.optShow).setOnClickListener(
					showClickListener);
			menuView.findViewById(R.id.optDelete).setOnClickListener(
					deleteListener);
			// Replaces the selection-based title that MenuDialog set, since the parent's binding
			// runs first.
			dialog.setTitle(R.string.menu);
		}
	}

	private Shortcut picker = null;
	private AskImageButton selectButton;

	public static void launch(BaseActivity activity)
	{
		Intent starter = new Intent(activity,
				ActAccountListSelect.class);
		activity.startActivityForResult(starter,
				RequestCode.AccountListSelect.ordinal());
	}

	protected View.OnClickListener pickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			ActAccountListSelect.this.dismissDialog();
			// Works with a null view, which is how dispatchKeyEvent calls it.
			accountListView.returnSelection(accountListView.getSelected_id());
		}
	};

	public Shortcut getPicker(BaseActivity activity)
	{
		// The activity argument is used only when the picker is first created.
		if (picker == null)
			picker = new Shortcut(activity,
					ShortcutKey.GlobalSelectItem);
		return picker;
	}

	@Override
	protected void resetHelpers()
	{
		super.resetHelpers();
		picker = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mode = BaseActivity.ListMode.SelectList;
		accountListView.setTitleID(R.string.pick_an_account);
		// displayMode is set before PrefStore is created because getFolderName reads it; the mode,
		// title and menu set by the parent onCreate are overridden here.
		displayMode = ActivityId.ActAccountListSelect;
		helper = new PrefStore(this, getFolderName());
		menuButton.setOnClickListener(menuListener = new SelectMenuDialog(
				R.layout.menu_account_list_select, new SelectMenuClickListener()));
		selectButton = (AskImageButton) findViewById(R.id.btnSelect);
		selectButton.setOnClickListener(pickListener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Until onCreate finds the select button, key events go straight to the base class; a
		// matching key makes a pick and is consumed.
		if (selectButton != null
				&& getPicker(activity).matchesKeyEvent(event))
		{
			pickListener.onClick(null);
			return true;
		}
		else
			return super.dispatchKeyEvent(event);
	}

}
