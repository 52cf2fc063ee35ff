/*
 * Lists products for picking by name, filtered by a row of radio buttons built from the
 * first-level categories in the product table. Each onResume restores the last chosen category
 * from preferences, and loadCategories rebuilds the buttons. Checking a button sets condition slot
 * 0 on the adapter and records the id, which onPause saves again. Clicking a category also runs
 * the search and refreshes the name header's order, while a non-empty text search first switches
 * the filter back to "all".
 */
package product.formList;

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
import app.database.DatabaseHelper;
import app.listform.ButtonListActivity;
import other.AppUtils;
import other.AppEnums.ActivityId;
import other.AppEnums.ErrorCode;
import app.product.ProductRecord;
import app.product2.ProductView;

import listSetting.formList.ActSettingListActivity;

import product.formList.listView.ProductSearchNameListView;

import ui.AskImageButton;
import ui.AskRadioButton;
import ui.AskTextView;
import ui.AskTextViewLvHeader;

// [set] ListForm Product-Search-Name
public class ActProductSearchName extends ButtonListActivity {
    private ProductView productFields = new ProductView();
    private ProductRecord productListAdapter;
    private ProductSearchNameListView productListView;
    private AskTextViewLvHeader nameHeader;
    private AskTextView dividerLine;
    private AskImageButton settingButton;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // [set] define variables
        displayMode = ActivityId.ProductSearchName;
        // Set before super.onCreate so the views exist when they are looked up.
        this.setContentView(R.layout.act_product_search_name);
        super.onCreate(savedInstanceState);
        settingButton = findViewById(R.id.btnSetting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list settings screen for this list view.
                ActSettingListActivity.launch(activity, listView);
            }
        });
        // [set] event bindings
        nameHeader = findViewById(R.id.txvHdrName);
        nameHeader.setAskField(productFields.name);
        dividerLine = findViewById(R.id.txvLine);
        // [set] initialize form controls
        productListAdapter = new ProductRecord(activity, 0L);
        productListView = findViewById(R.id.lstProduct);
        productListView.setTitleID(R.string.pick_a_product);
        bindList(productListView, productListAdapter);
        // [set] customize ButtonListActivity
        searchButtonListener = new SearchNameOkClickListener();
    }

    @Override
    protected void onPause() {
        // [set] preserve category-1 Id
        super.onPause();
        // Saved under the same key that onResume reads back.
        helper.putLong("LAST_SELECT_CATEGORY1_ID_1", selectedCategoryId);
    }

    @Override
    protected void onResume() {
        // [set] restore category-1 Id
        super.onResume();
        // The divider colour is matched to the header background on each resume.
        dividerLine.setBackgroundColor(listView.getColorBgHeader());
        // 0 is the default on first run, which selects the "all" button.
        selectedCategoryId = helper.getLong("LAST_SELECT_CATEGORY1_ID_1", 0L);
        loadCategories(productListAdapter, selectedCategoryId);
    }

    //region "- Product_t1 Category -"
    private long selectedCategoryId = 0;
    /**
     * Holds the "all" button; the search listener checks it to clear the category filter.
     */
    private CategoryRadioButton selectedCategoryRadio = null;

    private void loadCategories(ProductRecord adapter, long catId) {
        Cursor cursor = null;
        try {
            // Reads category id and name, keeping only id > 0, grouped by id and name and sorted
            // by name ignoring case. For example, three products in category 5 give a single row.
            cursor = DatabaseHelper.queryRows(activity, null, productFields, new String[]{productFields.categoryId1.getName(), productFields.categoryName1.getName()},
                    productFields.categoryId1 + ">?", new String[]{String.valueOf(0)}, productFields.categoryId1 + "," + productFields.categoryName1, null, productFields.categoryName1
                            + " COLLATE NOCASE ASC ", null);
            // With no categories, the group keeps its old buttons and no filter is set here.
            if (DatabaseHelper.hasFirstRow(cursor)) {
                RadioGroup rGrp = findViewById(R.id.rgrpCategories1);
                // Cleared on every resume so the buttons are not added twice.
                rGrp.removeAllViews();
                String allWord = getResources().getString(R.string.all);
                // "All" goes first, with id 0.
                rGrp.addView(selectedCategoryRadio = new CategoryRadioButton(this, adapter, 0L, allWord));

                do {
                    long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow(productFields.categoryId1.getName()));
                    String categoryName = cursor.getString(cursor.getColumnIndexOrThrow(productFields.categoryName1.getName()));
                    rGrp.addView(new CategoryRadioButton(this, adapter, categoryId, categoryName));
                } while (cursor.moveToNext());

                // The search compares against selectedCategoryId, which onResume has just set to
                // the same value as catId.
                if (catId > 0) {
                    try {
                        boolean matched = false;
                        for (int i = 0; i < rGrp.getChildCount(); i++) {
                            // Nested groups are skipped, and only buttons of exactly
                            // CategoryRadioButton class are compared.
                            if (!(rGrp.getChildAt(i) instanceof ViewGroup)) {
                                View view = rGrp.getChildAt(i);
                                // setChecked applies the filter through the override below, and
                                // the click listener then runs the search and reorders the list.
                                if (view.getClass() == CategoryRadioButton.class && ((CategoryRadioButton) view).getCategoryId() == selectedCategoryId) {
                                    ((CategoryRadioButton) view).setChecked(true);
                                    ((CategoryRadioButton) view).clickListener.onClick(view);
                                    matched = true;
                                }
                            }
                        }
                        if (!matched) {
                            // the saved category is gone, so fall back to the "all" category
                            selectedCategoryRadio.setChecked(true);
                        }
                    } catch (Exception e) {
                        // fall back to the "all" category
                        selectedCategoryRadio.setChecked(true);
                    }
                } else {
                    // A stored id of 0 checks "all", which clears the condition through
                    // setChecked.
                    selectedCategoryRadio.setChecked(true);
                }
            }
        } catch (Exception e) {
            // Query or binding errors are logged under E4 and the screen continues; the cursor is
            // closed in finally either way.
            AppUtils.logError(ErrorCode.E4, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
    }

    private class CategoryRadioButton extends AskRadioButton {
        long categoryId = 0;
        ProductRecord categoryAdapter;

        /**
         * The filter is applied before the search runs, so the search uses the new condition.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                applyFilter();
                searchListener.onClick((View) null);
                nameHeader.refreshOrder();
            }
        };

        public CategoryRadioButton(Context context, ProductRecord adapter, long catId, String displayLabel) {
            super(context);
            // A list text size above -1 is used in sp (for example, 14 gives 14sp); otherwise the
            // label dimension is used in px.
            float textSize = listView.getTextSize();
            categoryId = catId;
            categoryAdapter = adapter;
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setText(displayLabel);
            if (textSize > -1) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_label));
            }
            setTypeface(null, Typeface.BOLD);
            setOnClickListener(clickListener);
        }

        /**
         * A positive id sets slot 0 to "categoryId1=?" with that id, and 0 clears the slot; either
         * way the id is kept for onPause.
         */
        private void applyFilter() {
            if (categoryId > 0) {
                categoryAdapter.setCondition(0, productFields.categoryId1 + "=?", new String[]{String.valueOf(categoryId)});
            } else {
                categoryAdapter.setCondition(0, "", new String[]{""});
            }
            selectedCategoryId = categoryId;
        }

        public long getCategoryId() {
            return categoryId;
        }

        /**
         * Filtering on every check means programmatic checks in loadCategories and the search
         * listener also filter, without running a search.
         */
        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            if (checked) {
                applyFilter();
            }
        }
    }
    //endregion

    // a non-empty search resets the category filter to "all"
    private class SearchNameOkClickListener extends OkClickListener {
        @Override
        public void onClick(View v) {
            // The text is trimmed, so a search of only spaces keeps the category; any other text
            // resets to "all" before super runs the search.
            if (!searchText.getText().toString().trim().equalsIgnoreCase("")) {
                if (selectedCategoryRadio != null) {
                    selectedCategoryRadio.setChecked(true);
                }
            }
            super.onClick(v);
        }
    }
}
