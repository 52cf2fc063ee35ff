/*
 * List screen with add, show, delete and copy buttons and two global keyboard shortcuts, all
 * acting on the list's selected row through a ListItemActivity controller. A subclass must call
 * bindList so that the list and the controller are both set before any button or key is used.
 * onCreate wires only the buttons present in the layout. The shortcut objects are built lazily
 * from stored bindings and dropped by resetHelpers, so the next key press reloads them.
 */
package app.listform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import shortcut.form.AskCardListActivity_sc;

import ui.AskImageButton;

import app.DialogHelper;
import app.base.BaseActivity;
import app.screen.Shortcut;
import app.ui.ListItemActivity;
import other.AppEnums;
import other.AppUtils;
import _core.formList.listView.FormListView;

public abstract class ButtonListActivity extends BaseForm
{
	protected ListItemActivity controller = null;
	private Shortcut globalAddShortcut = null;
	private Shortcut globalShowShortcut = null;
	protected AskImageButton addButton;
	protected AskImageButton showButton;
	protected AskImageButton deleteButton;
	protected AskImageButton copyButton;

	protected View.OnClickListener addClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismissDialog();
			// In SelectList mode the target screen is opened for a result; in every other mode it
			// is simply opened.
			switch (mode)
			{
				case SelectList:
					controller.openTargetForResult(v);
					break;
				default:
					controller.openTargetActivity(v);
					break;
			}
		}
	};

	/**
	 * The row is removed from the list only when the controller reports the record deleted, so a
	 * failed delete leaves the list unchanged.
	 */
	public void refreshSelection()
	{
		if (controller.deleteRecord(listView.getSelected_id(), true))
		{
			listView.removeSelectedItem(listView.getSelected_pos(), true);
		}
	}

	protected class DeleteClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			dismissDialog();
			// Three outcomes: an empty list shows a no-record message, a selected row asks for
			// confirmation before deleting, and no selection asks the user to pick an item.
			if (listView.getRowCount() <= 0)
			{
				DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_record));
			}
			else if (listView.getSelected_pos() >= 0)
			{
				DialogHelper.showConfirmDialog(activity, activity.getString(R.string.delete_this_record_qm), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						deleteSelected();
					}
				});
			}
			else
			{
				DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_an_item));
			}
		}

		public void deleteSelected()
		{
			refreshSelection();
		}
	}

	protected View.OnClickListener showClickListener = new View.OnClickListener()
	{
		@Override
        public void onClick(View v)
		{
			dismissDialog();
			if (listView.getRowCount() <= 0)
			{
				DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_record));
			}
			else
			{

				controller.openItemById(listView.getSelected_id());
			}
		}
	};

	protected View.OnClickListener copyClickListener = new View.OnClickListener()
	{
		@Override
        public void onClick(View v)
		{
			if (listView.getRowCount() <= 0)
			{
				DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_record));
			}
			else
			{
				controller.openCopyById(listView.getSelected_id());
			}
		}
	};

	protected View.OnClickListener cardListClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismissDialog();
			AppUtils.openActivity(activity, AskCardListActivity_sc.class);
			// Clearing the cached shortcuts makes the next key press rebuild them from storage, so
			// bindings changed on the opened screen take effect.
			resetHelpers();
		}
	};

	public Shortcut getGlobalAddShortcut(BaseActivity activity)
	{
		// Created on first use and reused until resetHelpers clears it.
		if (globalAddShortcut == null)
			globalAddShortcut = new Shortcut(activity, AppEnums.ShortcutKey.GlobalAdd);
		return globalAddShortcut;
	}

	public Shortcut getGlobalShowShortcut(BaseActivity activity)
	{
		if (globalShowShortcut == null)
			globalShowShortcut = new Shortcut(activity, AppEnums.ShortcutKey.GlobalShow);
		return globalShowShortcut;
	}

	protected void bindList(FormListView _listView, ListItemActivity _controller)
	{
		// The controller also serves as the list's data source, so it is bound to the list before
		// being stored for the button handlers.
		bindListView(_listView, _controller);
		controller = _controller;
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event)
	{
		View.OnClickListener clickListener = null;
		// The add shortcut is tested before the show shortcut, so add wins if both share a
		// binding; a match runs the handler with a null view and consumes the event.
		if (addClickListener != null && getGlobalAddShortcut(activity).matchesKeyEvent(event))
			clickListener = addClickListener;
		else if (showClickListener != null && getGlobalShowShortcut(activity).matchesKeyEvent(event))
			clickListener = showClickListener;
		else
			return super.dispatchKeyEvent(event);
		clickListener.onClick(null);
		return true;
	}

	@Override
    protected void resetHelpers()
	{
		super.resetHelpers();
		globalAddShortcut = null;
		globalShowShortcut = null;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// deleteListener is set on every screen, even when the layout has no delete button.
		deleteListener = new DeleteClickListener();

		if (findViewById(R.id.btnDelete) != null)
		{
            deleteButton = findViewById(R.id.btnDelete);
            deleteButton.setOnClickListener(deleteListener);
		}

		if (findViewById(R.id.btnAdd) != null)
        {
            addButton = findViewById(R.id.btnAdd);
            addButton.setOnClickListener(addClickListener);
		}

		if (findViewById(R.id.btnShow) != null)
		{
            showButton = findViewById(R.id.btnShow);
            showButton.setOnClickListener(showClickListener);

		}

		if (findViewById(R.id.btnCopy) != null)
		{
            copyButton = findViewById(R.id.btnCopy);
            copyButton.setOnClickListener(copyClickListener);
		}
	}
}
