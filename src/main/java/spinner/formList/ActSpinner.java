/*
 * Shows a pickable list of rows from one table and returns the chosen row's id; the source is
 * chosen by intent extras. onCreate reads an activity number and one WHERE column and value,
 * builds a controller for that source, points the list view at its id and name columns, and binds
 * a SpinnerFormList adapter. Picking goes through pickClickListener, which is reached from the
 * select button, the options menu or the global select-item shortcut key.
 */
package spinner.formList;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.category.CategoryActivity;

import app.listform.BaseListActivity;

import app.listform.ButtonListActivity;

import app.PrefStore;

import app.screen.Shortcut;

import formlist.SpinnerFormList;

import other.AppEnums;

import other.AppUtils;

import spinner.form.ActSpinner_sc;
import spinner.formList.listView.SpinnerListView;

import query.CategoryQuery;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActSpinner extends ButtonListActivity {
	private SpinnerListView listView;

	private SpinnerFormList listAdapter;
	protected View.OnClickListener pickClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismissDialog();
			listView.returnSelection(listView.getSelected_id());
		}
	};
	private AppEnums.ActivityId activityType;
	/**
	 * Column name and value of the first WHERE condition, from the WHERE_0_LEFT and WHERE_0_VALUE
	 * extras. For categories the value is also the CategoryKind ordinal.
	 */
	private String whereKey = ""; // 1st WHERE field
	private long whereValue = 0;

	private AskTextViewLvHeader headerText;
	private AskImageButton selectButton;

	private Shortcut shortcutSource = null;

	/**
	 * Built on first use from the GlobalSelectItem key and kept until resetHelpers clears it; the
	 * activity argument matters only on that first call.
	 */
	public Shortcut getShortcutSource(BaseActivity activity) {
		if (shortcutSource == null)
			shortcutSource = new Shortcut(activity, AppEnums.ShortcutKey.GlobalSelectItem);
		return shortcutSource;
	}

	@Override
	public String getFolderName() {
		return activityType.getFolderName();
	}

	@Override
	protected void resetHelpers() {
		super.resetHelpers();
		shortcutSource = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// selectButton is only set at the end of onCreate, so key events that arrive earlier skip
		// the shortcut check. A match fires the pick as if the button were pressed and consumes
		// the event.
		if (selectButton != null && getShortcutSource(activity).matchesKeyEvent(keyEvent)) {
			pickClickListener.onClick(null);
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_spinner);
		// activityType is set before super.onCreate because getFolderName dereferences it.
		// ACTIVITY_NO is an AppEnums.ActivityId ordinal.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			activityType = AppEnums.ActivityId.values()[extras.getInt("ACTIVITY_NO")];
			whereKey = extras.getString("WHERE_0_LEFT");
			whereValue = extras.getLong("WHERE_0_VALUE");
		}
		super.onCreate(savedInstanceState);

		headerText = (AskTextViewLvHeader) findViewById(R.id.txvHdrFieldName);
		listView = (SpinnerListView) findViewById(R.id.lstSpinner);
		listView.setTitleID(R.string.pick_an_item);
		menuButton.setOnClickListener(menuListener = new OptionsMenu(R.layout.menu_spinner, new OptionsClickListener()));
		// Only ActCategory sets up a controller here; the adapter below depends on that
		// controller's table and on the same WHERE pair.
		switch (activityType) {
		case ActCategory:
			// The WHERE value holds the index of the category kind
			int categoryKind = (int) whereValue;
			headerText.setText(CategoryActivity.getCategoryTitle(activity, CategoryActivity.CategoryKind.values()[categoryKind]));
			CategoryQuery query = new CategoryQuery();
			controller = new CategoryActivity(activity, 0L, CategoryActivity.CategoryKind.values()[categoryKind]);
			// whereValue, as a string, becomes the single argument of condition 0 on column
			// whereKey. For example, whereValue 2 passes "2" and picks the third CategoryKind
			// constant.
			controller.setCondition(0, whereKey, new String[] { String.valueOf(whereValue) });
			headerText.setAskField(query.name);
			// Rows are identified by the query's id column and shown by its name column;
			// SpinnerListView.loadPage reads both.
			listView.setSearch(query.id, query.name);
			CategoryActivity.bindTitle(activity, headerText, CategoryActivity.CategoryKind.values()[categoryKind]);
			// Preferences of the list screen that belongs to this category kind
			switch (CategoryActivity.CategoryKind.values()[categoryKind]) {
			// Each kind opens the preference store of its own list screen's folder. A kind not
			// listed here leaves helper unchanged.
			case PRODUCT_T1:
				helper = new PrefStore(this, AppEnums.ActivityId.S_PRODUCT_T1.getFolderName());
				break;
			case PRODUCT_T2:
				helper = new PrefStore(this, AppEnums.ActivityId.S_PRODUCT_T2.getFolderName());
				break;
			case PRODUCT_T3:
				helper = new PrefStore(this, AppEnums.ActivityId.S_PRODUCT_T3.getFolderName());
				break;
			case PRODUCT_T4:
				helper = new PrefStore(this, AppEnums.ActivityId.S_PRODUCT_T4.getFolderName());
				break;
			case PRODUCT_T5:
				helper = new PrefStore(this, AppEnums.ActivityId.S_PRODUCT_T5.getFolderName());
				break;
			case PRODUCT_T6:
				helper = new PrefStore(this, AppEnums.ActivityId.S_PRODUCT_T6.getFolderName());
				break;
			case ACCOUNT_T1:
				helper = new PrefStore(this, AppEnums.ActivityId.S_ACCOUNT_T1.getFolderName());
				break;
			case ACCOUNT_T2:
				helper = new PrefStore(this, AppEnums.ActivityId.S_ACCOUNT_T2.getFolderName());
				break;
			case ACCOUNT_T3:
				helper = new PrefStore(this, AppEnums.ActivityId.S_ACCOUNT_T3.getFolderName());
				break;
			case SALE_T1:
				helper = new PrefStore(this, AppEnums.ActivityId.S_SALE_T1.getFolderName());
				break;
			case SALE_T2:
				helper = new PrefStore(this, AppEnums.ActivityId.S_SALE_T2.getFolderName());
				break;
			case SALE_T3:
				helper = new PrefStore(this, AppEnums.ActivityId.S_SALE_T3.getFolderName());
				break;
			}
			break;
		}
		listAdapter = new SpinnerFormList(activity, listView, controller.getTable(), whereKey, whereValue, controller);
		bindListView(listView, listAdapter);
		selectButton = (AskImageButton) findViewById(R.id.btnSelect);
		selectButton.setOnClickListener(pickClickListener);
	}

	/**
	 * Runs the base handling for every option first, then routes this screen's own options by view
	 * id.
	 */
	protected class OptionsClickListener extends BaseListActivity.OptionsClickListener {
		protected OptionsClickListener() {
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
			switch (view.getId()) {
			case R.id.optPick:
				pickClickListener.onClick(view);
				break;
			case R.id.optShortcut:
				// The shortcut screen edits the GlobalSelectItem key, so the cached Shortcut is
				// dropped and the next key event builds a new one.
				AppUtils.openActivity(activity, ActSpinner_sc.class);
				resetHelpers();
				break;
			case R.id.optAdd:
				addClickListener.onClick(view);
				break;
			case R.id.optShow:
				showClickListener.onClick(view);
				break;
			case R.id.optDelete:
				deleteListener.onClick(view);
				break;
			}
		}
	}

	protected class OptionsMenu extends BaseListActivity.OptionsDialog {
		public OptionsMenu(int layout, BaseListActivity.OptionsClickListener listener) {
			super(layout, listener);
		}

		@Override
		public void bindOptionButtons(View view) {
			super.bindOptionButtons(view);
			// Pick, add, show and delete go straight to their listeners. The shortcut option goes
			// through listener, the OptionsClickListener given to the constructor, so it also runs
			// the base onClick and resetHelpers.
			view.findViewById(R.id.optPick).setOnClickListener(pickClickListener);
			view.findViewById(R.id.optShortcut).setOnClickListener(listener);
			view.findViewById(R.id.optAdd).setOnClickListener(addClickListener);
			view.findViewById(R.id.optShow).setOnClickListener(showClickListener);
			view.findViewById(R.id.optDelete).setOnClickListener(deleteListener);
			dialog.setTitle(R.string.menu);
		}
	}
}
