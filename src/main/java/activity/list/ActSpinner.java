/*
 * Lets the user pick one item from a category list that is configured by intent extras: an
 * ActivityName ordinal, a where column and a where value. For ActCategory, the value is a category
 * type ordinal that fixes the Category query, the header title and the options store. A
 * SpinnerAdapter then reads that category's table with the same where pair. Selection goes through
 * selectClickListener, triggered either by the select button or by a key event that matches the
 * global select-item shortcut. The shortcut menu opens ActSpinner_sc and drops the cached
 * shortcut.
 */
package activity.list;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import model.Category;
import model.Category.CategoryType;
import model.KeyShortcut;

import db.columns.CategoryFields;

import dialog.OptionsMenu;

import listView.SpinnerListView;
import listView.adapter.SpinnerAdapter;

import other.ActivityHelper;
import other.AppConfig;

import activity.base.BaseActivity;
import activity.list._core.ListActivityBase;
import activity.list._core.ListMenus.ListMenuClickListener;
import activity.list._core.ListMenus.ListMenuBuilder;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActSpinner extends ListActivityBase {
	
	private AskTextViewLvHeader fieldNameHeader;
	
	private SpinnerAdapter spinnerAdapter;
	private SpinnerListView spinnerList;
	private AskImageButton selectButton;

	private AppConfig.ActivityName activityNo;
	private String whereLeft = "";
	private long whereValue = 0;
	private KeyShortcut filterDialog = null;

	/**
	 * Selects the list's currently selected id. dispatchKeyEvent also calls it, with a null view.
	 */
	protected View.OnClickListener selectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			spinnerList.selectItem(spinnerList.getSelected_id());
		}
	};

	/**
	 * Creates the GlobalSelectItem shortcut once and reuses it until resetFilter clears it.
	 */
	public KeyShortcut getFilterDialog(BaseActivity activity) {
		if (filterDialog == null) {
			filterDialog = new KeyShortcut(activity, AppConfig.SaleButton.GlobalSelectItem);
		}
		return filterDialog;
	}

	@Override
	public String getActivityName() {
		return activityNo.getKey();
	}

	@Override
	protected void resetFilter() {
		super.resetFilter();
		// Clearing the cache makes the next key event construct a new KeyShortcut.
		filterDialog = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only active once onCreate has set selectButton. A matching key acts as the select button
		// and is consumed; all other keys go to the base dispatch.
		if (selectButton != null && getFilterDialog(context).matches(event)) {
			selectClickListener.onClick(null);
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		switch (AppConfig.edition) {
		case Ads:
			setContentView(R.layout.act_spinnerads);
			break;
		case Mercenary:
		case forTurkiye:
			setContentView(R.layout.act_spinner);
			break;
		}

		//Intent parametrelerini al
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The activity number arrives as an enum ordinal. Without extras, the where fields
			// keep "" and 0.
			activityNo = AppConfig.ActivityName.values()[bundle.getInt("ACTIVITY_NO")];
			whereLeft = bundle.getString("WHERE_0_LEFT");
			whereValue = bundle.getLong("WHERE_0_VALUE");
		}
		
		super.onCreate(savedInstanceState);
		
		fieldNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrFieldName);
		spinnerList = (SpinnerListView) findViewById(R.id.lstSpinner);
		spinnerList.setTitleID(R.string.select_an_item);

		// Menu butonunu ayarla
		SpinnerMenuItem menuItem = new SpinnerMenuItem(R.layout.menu_spinner, new SpinnerMenuClickListener());
		menuButton.setOnClickListener(menuItem);
		menu = menuItem;

		switch (activityNo) {
		case ActCategory:
			// For categories, the where value also serves as the CategoryType ordinal; for
			// example, 2 selects CategoryType.values()[2] for the query, the header and the
			// options key.
			int categoryType = (int) whereValue;
			CategoryFields categoryFields = new CategoryFields();
			//Kategory tipini belirle
			category = new Category(context, 0L, CategoryType.values()[categoryType]);
			//Kategory dizinleme komutunu belirle
			category.setWhere(0, whereLeft, String.valueOf(whereValue));
			fieldNameHeader.setAskField(categoryFields.name);
			spinnerList.setColumns(categoryFields.id, categoryFields.name);
			//Baslikta sadece bu kategoryNo var
			Category.setHeaderTitle(context, fieldNameHeader, CategoryType.values()[categoryType]);
			
			switch (CategoryType.values()[categoryType]) {
			case T1:
				// Each of the types T1 to T6 replaces prefs with an OptionsMenu under its own key,
				// A46 to A51 respectively.
				prefs = new OptionsMenu(this, AppConfig.ActivityName.A46.getKey());
				break;
			case T2:
				prefs = new OptionsMenu(this, AppConfig.ActivityName.A47.getKey());
				break;
			case T3:
				prefs = new OptionsMenu(this, AppConfig.ActivityName.A48.getKey());
				break;
			case T4:
				prefs = new OptionsMenu(this, AppConfig.ActivityName.A49.getKey());
				break;
			case T5:
				prefs = new OptionsMenu(this, AppConfig.ActivityName.A50.getKey());
				break;
			case T6:
				prefs = new OptionsMenu(this, AppConfig.ActivityName.A51.getKey());
				break;
			}
			break;
		}

		// The adapter receives the same where column and value as the category query.
		spinnerAdapter = new SpinnerAdapter(context, spinnerList, category.getTable(), whereLeft, whereValue, category);
		setupList(spinnerList, spinnerAdapter);
		
		selectButton = (AskImageButton) findViewById(R.id.btnSelect);
		selectButton.setOnClickListener(selectClickListener);
	}


	protected class SpinnerMenuClickListener extends ListMenuClickListener {

		@Override
		public void onClick(View v) {
			super.onClick(v);
			
			switch (v.getId()) {
			case R.id.optShortcut:
				// Opens the shortcut editor, then resets the filter so that the next key event
				// builds a fresh shortcut.
				ActivityHelper.openActivity(context, ActSpinner_sc.class);
				resetFilter();
				break;
			default:
				break;
			}
		}
	}
	protected class SpinnerMenuItem extends ListMenuBuilder {

		public SpinnerMenuItem(int menuLayoutResId, ListMenuClickListener menuClickListener) {
			super(menuLayoutResId, menuClickListener);
		}

		@Override
		public void bindMenu(View menu) {
			super.bindMenu(menu);

			menu.findViewById(R.id.optShortcut).setOnClickListener(listener);

			dialog.setTitle(R.string.menu);
		}
	}
}
