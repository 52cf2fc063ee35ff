/*
 * Shows the product list screen: a list view fed by a ProductRecord adapter, column headers each
 * tied to a product field, a barcode scan button and an options menu. onCreate binds the headers,
 * menu, scan button and list. Each onResume then retitles the category headers, rebuilds the
 * search field list (name first, whole-word barcode at index 1) and refreshes the rows. A scan
 * result is written into the search box and searched at once. ActProductListSelect runs this same
 * setup and then changes it into a picker.
 */
package product.formList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.category.CategoryActivity;
import app.category.CategoryActivity.CategoryKind;
import com.moasoftware.barcodeposfree.R;
import app.listform.ButtonListActivity;
import other.AppUtils;
import other.AppEnums.ActivityId;
import app.product.ProductRecord;
import app.product2.ProductView;
import app.DialogHelper;

import otherForm.ActShowPrice;

import product.formList.listView.ProductListView;

import scan.ScanResult;
import scan.ScanUtils;

import ui.AccountListItem;
import ui.AskTextViewLvHeader;

// [set] ListView Product-List
public class ActProductList extends ButtonListActivity {
    private final int formType = 1;
    /**
     * One ProductView instance supplies the field objects given to every header and search item,
     * so headers and search refer to the same fields.
     */
    private ProductView productFields = new ProductView();
    public ProductListView productList;
    private ProductRecord productListAdapter;
    private AskTextViewLvHeader barcodeHeader, nameHeader, stockHeader, vatHeader, purchaseIncVatHeader, purchaseExcVatHeader;
    private AskTextViewLvHeader salePrice1Header, salePrice2Header, salePrice3Header;
    private AskTextViewLvHeader category1Header, category2Header, category3Header, category4Header, category5Header, category6Header;
    private AskTextViewLvHeader dateTimeHeader, autoDiscRateHeader;

    @Override
    public String getFolderName() {
        // The folder follows displayMode, so the select subclass, which sets a different mode,
        // gets its own folder name.
        return displayMode.getFolderName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // Every successful result is first offered to the scan parser; a null parse means it
            // was not a scan, and it falls through to the base class.
            ScanResult scanResult = ScanUtils.parseResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                // Row 1 is picked and the search bar shown before the barcode goes into the search
                // box. The OK listener then runs the search as if pressed, with a null view, so
                // that listener must not use its view argument.
                searchFieldSpinner.setSelection(1, true);
                showSearchBar();
                String barcode = scanResult.getContents();
                searchText.setText(barcode);
                searchButtonListener.onClick((View) null);
                // Returning here keeps the base class from handling the scan result a second time.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // [set] define variables
        displayMode = ActivityId.ActProductList;
        // The layout is set before super.onCreate so the views exist when they are looked up; the
        // instanceof check gives ActProductListSelect, which calls this onCreate, its own layout.
        this.setContentView( (this instanceof ActProductListSelect) ? R.layout.act_product_list_select : R.layout.act_product_list);
        super.onCreate(savedInstanceState);
        // [set] event bindings
        barcodeHeader = findViewById(R.id.txvHdrBarcode);
        // Each header is found by id and given the ProductView field it shows; the same pattern
        // repeats for every column down to the auto-discount-rate header.
        barcodeHeader.setAskField(productFields.barcode);
        nameHeader = findViewById(R.id.txvHdrName);
        nameHeader.setAskField(productFields.name);
        salePrice1Header = findViewById(R.id.txvHdrSalePrice1);
        salePrice1Header.setAskField(productFields.salePrice1);
        stockHeader = findViewById(R.id.txvHdrStock);
        stockHeader.setAskField(productFields.stock);
        vatHeader = findViewById(R.id.txvHdrVat);
        vatHeader.setAskField(productFields.vat);
        purchaseIncVatHeader = findViewById(R.id.txvHdrPurchasePriceIncVat);
        purchaseIncVatHeader.setAskField(productFields.purchaseIncVat);
        purchaseExcVatHeader = findViewById(R.id.txvHdrPurchasePriceExcVat);
        purchaseExcVatHeader.setAskField(productFields.purchaseExcVat);
        salePrice2Header = findViewById(R.id.txvHdrSalePrice2);
        salePrice2Header.setAskField(productFields.salePrice2);
        salePrice3Header = findViewById(R.id.txvHdrSalePrice3);
        salePrice3Header.setAskField(productFields.salePrice3);
        category1Header = findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(productFields.categoryName1);
        category2Header = findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(productFields.categoryName2);
        category3Header = findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(productFields.categoryName3);
        category4Header = findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(productFields.categoryName4);
        category5Header = findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(productFields.categoryName5);
        category6Header = findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(productFields.categoryName6);
        dateTimeHeader = findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(productFields.dateTime);
        autoDiscRateHeader = findViewById(R.id.txvHdrAutoDiscRate);
        autoDiscRateHeader.setAskField(productFields.autoDiscRate);
        // [set] event bindings
        if (findViewById(R.id.btnMenu) != null) {
            // The menu is bound only when the layout has a btnMenu view; ActProductListSelect
            // replaces this listener in its own onCreate.
            menuButton.setOnClickListener(menuListener = new ProductListMenu(R.layout.menu_product_list, new ProductListMenuClickListener()));
        }
        // The scan click starts a scan whose result comes back through onActivityResult above.
        findViewById(R.id.btnScanBarcode).setOnClickListener(new AppUtils.ScanClickListener(activity));
        // [set] initialize form controls
        productListAdapter = new ProductRecord(activity, 0L);
        productList = this.findViewById(R.id.lstProductList);
        productList.setTitleID(R.string.product_list);
        // bindList joins the list view to the adapter; the rows are loaded later by refreshList in
        // onResume.
        bindList(productList, productListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // [set] bind category header text
        CategoryActivity.bindTitle(activity, category1Header, CategoryKind.PRODUCT_T1);
        CategoryActivity.bindTitle(activity, category2Header, CategoryKind.PRODUCT_T2);
        CategoryActivity.bindTitle(activity, category3Header, CategoryKind.PRODUCT_T3);
        CategoryActivity.bindTitle(activity, category4Header, CategoryKind.PRODUCT_T4);
        CategoryActivity.bindTitle(activity, category5Header, CategoryKind.PRODUCT_T5);
        CategoryActivity.bindTitle(activity, category6Header, CategoryKind.PRODUCT_T6);
        // [set] binding search items for the header (name first, then whole-word barcode)
        AccountListItem primaryItem = new AccountListItem(productFields.name, nameHeader.getText().toString());
        // createList builds the search items from the header layout with name as the primary item.
        searchFields = AccountListItem.createList(activity, listView.getLayHeader(), primaryItem);
        // Barcode is inserted at index 1, which is the spinner row the scan handler selects before
        // searching.
        searchFields.add(1, new AccountListItem(productFields.barcode, getString(R.string.barcode_whole_word), false));
        // Refresh runs only after the search fields have been rebuilt.
        refreshList();
    }

    //region "- Product-List Options Menu -"
    protected class ProductListMenuClickListener extends OptionsClickListener {
        @Override
        public void onClick(View layoutView) {
            // The base listener handles the click first; then the view id picks the product
            // action, and ids not listed here get nothing more.
            super.onClick(layoutView);
            switch (layoutView.getId()) {
                case R.id.optCopy:
                    copyClickListener.onClick(layoutView);
                    break;
                case R.id.optShowPrice:
                    // Checks run in order: an empty list, then a selected id above zero, otherwise
                    // a prompt. With rows present but a selected id of 0, the user sees the
                    // pick_an_item message.
                    if (productList.getRowCount() <= 0) {
                        DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_record));
                    } else if (productList.getSelected_id() > 0) {
                        Intent intent = new Intent(activity, ActShowPrice.class);
                        // ActShowPrice receives the selected product id under the "ID" extra.
                        intent.putExtra("ID", productList.getSelected_id());
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_an_item));
                    }
                    break;
                case R.id.optShortcut:
                    // The shortcut option reuses the inherited cardListClickListener.
                    cardListClickListener.onClick(layoutView);
                    break;
            }
        }

        /**
         * Used when the menu is built in onCreate.
         */
        protected ProductListMenuClickListener() {
        }
    }

    protected class ProductListMenu extends OptionsDialog {
        @Override
        public void bindOptionButtons(View layoutView) {
            super.bindOptionButtons(layoutView);
            // All three options go to the shared listener, whose onClick dispatches by view id.
            layoutView.findViewById(R.id.optShortcut).setOnClickListener(listener);
            layoutView.findViewById(R.id.optCopy).setOnClickListener(listener);
            layoutView.findViewById(R.id.optShowPrice).setOnClickListener(listener);
            // The title shows the selected row's name, or a prompt when the selected id is 0 or
            // less.
            dialog.setTitle((listView.getSelected_id() <= 0) ? getString(R.string.pick_an_item) : listView.getSelectName());
        }

        public ProductListMenu(int menuLayoutId, OptionsClickListener clickListener) {
            super(menuLayoutId, clickListener);
        }
    }

}
//endregion
