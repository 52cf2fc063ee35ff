/*
 * Lists products for selection by name, narrowed by a row of radio buttons built from the distinct
 * first-level categories stored on product rows. Every category button writes where slot 0 of the
 * single shared productQuery and records its id in lastCategoryId. onPause stores that id;
 * onResume reads it back, rebuilds the buttons and re-clicks the saved category if it still
 * exists. Running a search with text first resets the filter to the 'All' button.
 */
package activity.list;

import activity.ActSettingListActivity;
import activity.list._core.SearchListActivity;
import activity.list._core.SearchListActivity.SearchClickListener;

import db.DbHelper;

import db.tables.ProductFields;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.moasoftware.barcodeposfree.R;

import model.Product;

import listView.ProductSearchNameListView;

import other.ActivityHelper;
import other.AppConfig;
import other.AppConfig.ErrorCode;

import ui.AskImageButton;
import ui.AskRadioButton;
import ui.AskTextView;
import ui.AskTextViewLvHeader;

public class ActProductSearchName extends SearchListActivity {
	
	// Arayüz değişkenleri
	private AskTextViewLvHeader headerText;
	private AskTextView lineText;
	private ProductSearchNameListView productList;
	private AskImageButton settingButton;

	private long lastCategoryId = 0;
	/**
	 * Only ever holds the 'All' button made in loadCategories. It stays null until categories have
	 * loaded with at least one row.
	 */
	private CategoryRadioButton selectedCategory = null;

	// Veri değişkenleri
	private Product productQuery;
	private ProductFields columns = new ProductFields();
	
	private class SearchNameClickListener extends SearchClickListener {

		@Override
		public void onClick(View v) {
			// A non-blank search text (after trimming) re-checks 'All', whose setChecked override
			// clears the category clause, so the text search covers every category. A blank search
			// keeps the current category.
			if (!searchText.getText().toString().trim().equalsIgnoreCase("")) {
				if (selectedCategory != null) {
					selectedCategory.setChecked(true);
				}
			}

			super.onClick(v);
		}
	}
	
	/*
	 * Private Methods
	 */

	private void loadCategories(Product theProduct, long argSelectedId) {
		Cursor categoryCursor = null;
		try {
			// Reads category1 id and name from product rows whose id is above 0, grouped by id and
			// name and sorted by name case-insensitively.
			categoryCursor = DbHelper.query(context, null, columns, new String[] { columns.category1Id.getColumnName(), columns.category1Name.getColumnName() }, columns.category1Id + ">?",
				new String[] { String.valueOf(0) }, columns.category1Id + "," + columns.category1Name, null, columns.category1Name + " COLLATE NOCASE ASC ", null);

			// The group is rebuilt on every call. If the cursor has no rows, the group and
			// selectedCategory stay as they were. Errors are logged as E4, and the cursor is
			// closed in finally either way.
			if (DbHelper.moveToFirst(categoryCursor)) {
				RadioGroup rgrpCategory = (RadioGroup) findViewById(R.id.rgrpCategories1);
				rgrpCategory.removeAllViews();

				// Add 'All' category button
				String allStr = getResources().getString(R.string.all);
				// 'All' carries id 0, which applyFilter treats as no category filter. It is always
				// the first button in the group.
				selectedCategory = new CategoryRadioButton(this, theProduct, 0, allStr);
				rgrpCategory.addView(selectedCategory);

				do {
					long categoryId = categoryCursor.getLong(categoryCursor.getColumnIndexOrThrow(columns.category1Id.getColumnName()));
					String categoryName = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow(columns.category1Name.getColumnName()));
					//Add category to the right
					rgrpCategory.addView(new CategoryRadioButton(this, theProduct, categoryId, categoryName));
				} while (categoryCursor.moveToNext());

				// Only this test uses argSelectedId. The match below compares against the field
				// lastCategoryId, which onResume sets to the same value. If no button has that id,
				// 'All' is checked.
				if (argSelectedId > 0) {
					//Try to check last selected category and fire listener method
					try {
						boolean matched = false;
						for (int i = 0; i < rgrpCategory.getChildCount(); i++) {
							if (!(rgrpCategory.getChildAt(i) instanceof ViewGroup)) {
								View child = rgrpCategory.getChildAt(i);
								// Only direct, non-ViewGroup children of exactly this class are
								// compared. The loop does not stop at a match, so two rows sharing
								// an id under different names would both be checked and clicked.
								if (child.getClass() == CategoryRadioButton.class && ((CategoryRadioButton) child).getCategoryId() == lastCategoryId) {
									((CategoryRadioButton) child).setChecked(true);
									((CategoryRadioButton) child).clickListener.onClick(child);
									// A matching button is checked, which applies its filter
									// through the setChecked override. Its click listener then
									// runs, so the list reacts and the sort resets as though the
									// user had tapped it.
									matched = true;
								}
							}
						}
						if (!matched)
							selectedCategory.setChecked(true);
					}
					catch (Exception e) {
						// Any failure while matching falls back to 'All'.
						selectedCategory.setChecked(true);
					}
				}
				else {
					//Set 'All' category as selected and wait for search text
					selectedCategory.setChecked(true);
				}
			}
		}
		catch (Exception e) {
			ActivityHelper.logError(context, ErrorCode.E4, e);
		}
		finally {
			DbHelper.close(categoryCursor);
		}
	}
	/**
	 * Radio button for one category id. Every instance shares the Product query passed in, so
	 * whichever button was checked or clicked last owns where slot 0.
	 */
	private class CategoryRadioButton extends AskRadioButton {
		long categoryId = 0;
		Product categoryQuery;
		private View.OnClickListener clickListener;
		
		public CategoryRadioButton(Context context, Product product, long id, String name) {
			super(context);

			clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The filter is applied first, so the select listener, called with a null
					// view, runs against the new where clause. The name header's sort is reset
					// afterwards.
					applyFilter();
					onSelectListener.onClick(null);
					headerText.resetSort();
				}
			};
			
			categoryId = id;
			categoryQuery = product;
			// A list text size above -1 is applied in dip. Otherwise the label dimension, which
			// getDimension returns in pixels, is applied with COMPLEX_UNIT_PX.
			float size = listConfig.getTextSize();
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			setText(name);
			if (size > -1) {
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			}
			else {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, ActProductSearchName.this.context.getResources().getDimension(R.dimen.text_size_label));
			}

			setTypeface(null, Typeface.BOLD);
			setOnClickListener(clickListener);
		}

		private void applyFilter() {
			if (categoryId > 0) {
				// Example: id 7 sets slot 0 to the category1Id column "=?" with argument "7",
				// while id 0 clears the slot with empty strings. In both cases lastCategoryId
				// follows, and onPause saves it.
				categoryQuery.setWhere(0, columns.category1Id + "=?", String.valueOf(categoryId));
			}
			else {
				categoryQuery.setWhere(0, "", "");
			}
			
			lastCategoryId = categoryId;
		}
		
		public long getCategoryId() {
			return categoryId;
		}
		
		@Override
		public void setChecked(boolean checked) {
			super.setChecked(checked);
			// Only checking applies the filter. Unchecking, which RadioGroup does to the
			// previously checked button, leaves the query alone. This lets the programmatic checks
			// in loadCategories and the search listener filter without a click.
			if (checked) {
				applyFilter();
			}
		}
	}
	
	/*
	 * Overriden Methods
	 */

	@Override
	public String getActivityName() {
		return activityName.getKey();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = AppConfig.ActivityName.ProductSearchName;

		switch (AppConfig.edition) {
		case Ads:
			setContentView(R.layout.act_product_search_nameads);
			break;
		case Mercenary:
		case forTurkiye:
			setContentView(R.layout.act_product_search_name);
			break;
		}
		
		super.onCreate(savedInstanceState);


		settingButton = (AskImageButton) findViewById(R.id.btnSetting);
		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActSettingListActivity.start(context, listConfig);
			}
		});
		
		// Arayüz nesnelerini al
		headerText = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
		headerText.setAskField(columns.name);
		lineText = (AskTextView) findViewById(R.id.txvLine);


		// Liste nesnelerini al
		productQuery = new Product(context, 0L);
		productList = (ProductSearchNameListView) findViewById(R.id.lstProduct);
		productList.setTitleID(R.string.select_a_product);
		
		// Bind the list to its query
		setupList(productList, productQuery);
		
		// Menu listener ata
		menuClickListener = new SearchNameClickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		//Çizgi arka planını başlık rengine getir
		lineText.setBackgroundColor(listConfig.getColorBgHeader());
		

		// Defaults to 0 when nothing is saved, which makes loadCategories check 'All'.
		lastCategoryId = prefs.getLong("LAST_SELECT_CATEGORY1_ID_1", 0L);
		
		//Load categories
		loadCategories(productQuery, lastCategoryId);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stores the category applied last, so the next onResume restores it.
		prefs.putLong("LAST_SELECT_CATEGORY1_ID_1", lastCategoryId);
	}
}
