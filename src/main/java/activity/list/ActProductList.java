/*
 * Shows the product list and is also the parent of ActProductListSelect, which is why onCreate
 * chooses the layout with instanceof. onCreate picks the layout per edition and class, attaches
 * each column header to its product field, hooks up the menu and the barcode-scan button, and
 * binds the Product model to the list. onResume refreshes the six category headers, rebuilds the
 * filter items with name as the main filter and a whole-word barcode filter at index 1, and
 * reloads the list. A scan result puts the code into the search box and runs a barcode search.
 */
package activity.list;

import activity.ActShowPrice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.moasoftware.barcodeposfree.R;

import table.product.ProductFields;

import activity.list._core.ListActivityBase;
import activity.list._core.ListMenus;

import model.Category;
import model.Product;

import dialog.DialogHelper;

import listView.ProductListView;

import other.ActivityHelper;
import other.AppConfig;

import ui.AskTextViewLvHeader;
import ui.FilterItem;

public class ActProductList extends ListActivityBase {
    public ProductListView productList;
    private Product productData;
    private final int listMode = 1;
    private ProductFields productFields = new ProductFields();
    private AskTextViewLvHeader barcodeHeader, nameHeader, vatHeader, salePrice1Header, salePrice2Header, salePrice3Header, purchaseExcVatHeader, purchaseIncVatHeader, category1Header, category2Header, category3Header, category4Header, category5Header, category6Header, dateTimeHeader, autoDiscountHeader;

    @Override
    public String getActivityName() {
        return activityName.getName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only OK results are parsed as scans. Cancelled results and results that are not scans go
        // to the base class.
        if (resultCode == RESULT_OK) {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null) {
                // Index 1 is where onResume inserts the whole-word barcode filter, so the scanned
                // code is searched as an exact barcode.
                filterSpinner.setSelection(1, true);
                clearFilter();

                String scanContent = scanningResult.getContents();
                searchInput.setText(scanContent);
                // The search listener is called directly with a null view, as if search had been
                // pressed.
                searchClick.onClick(null);
                // Returning here keeps a handled scan away from the base class.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. ActProductListSelect changes it to A19 after this returns.
        activityName = AppConfig.ActivityName.A17;

        int layoutId = 0;
        switch (AppConfig.edition) {
            case Ads:
                // The subclass check must come first: an ActProductListSelect is also an
                // ActProductList, so with the order reversed it would get the plain layout.
                if (this instanceof ActProductListSelect) layoutId = R.layout.act_product_list_selectads;
                else if (this instanceof ActProductList) layoutId = R.layout.act_product_listads;
                break;
            case forTurkiye:
            case Mercenary:
                if (this instanceof ActProductListSelect) layoutId = R.layout.act_product_list_select;
                else if (this instanceof ActProductList) layoutId = R.layout.act_product_list;
                break;
        }
        if (layoutId != 0)
            setContentView(layoutId);

        super.onCreate(savedInstanceState);

        barcodeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(productFields.barcode);
        nameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
        nameHeader.setAskField(productFields.name);
        salePrice1Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrSalePrice1);
        salePrice1Header.setAskField(productFields.salePrice1);
        vatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrVat);
        vatHeader.setAskField(productFields.vat);
        purchaseIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPurchasePriceIncVat);
        purchaseIncVatHeader.setAskField(productFields.purchaseIncVat);
        purchaseExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPurchasePriceExcVat);
        purchaseExcVatHeader.setAskField(productFields.purchaseExcVat);
        salePrice2Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrSalePrice2);
        salePrice2Header.setAskField(productFields.salePrice2);
        salePrice3Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrSalePrice3);
        salePrice3Header.setAskField(productFields.salePrice3);
        category1Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(productFields.category1);
        category2Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(productFields.category2);
        category3Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(productFields.category3);
        category4Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(productFields.category4);
        category5Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(productFields.category5);
        category6Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(productFields.category6);
        dateTimeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(productFields.dateTime);
        autoDiscountHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrAutoDiscRate);
        autoDiscountHeader.setAskField(productFields.autoDiscountRate);

        // The menu is wired only when the layout has a menu button.
        if (findViewById(R.id.btnMenu) != null)
            menuButton.setOnClickListener(menuBuilder = new ProductMenu(R.layout.menu_product_list, new ProductMenuClickListener()));

        // Starts the scanner. Its result comes back through onActivityResult and is parsed by
        // IntentIntegrator.
        findViewById(R.id.btnScanBarcode).setOnClickListener(new ActivityHelper.BarcodeScanClickListener(host));

        productData = new Product(host, 0L);

        productList = (ProductListView) findViewById(R.id.lstProductList);
        productList.setTitleID(R.string.product_list);
        bindList(productList, productData);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so renamed category captions show in the headers.
        Category.updateHeader(host, category1Header, Category.CategoryType.T1);
        Category.updateHeader(host, category2Header, Category.CategoryType.T2);
        Category.updateHeader(host, category3Header, Category.CategoryType.T3);
        Category.updateHeader(host, category4Header, Category.CategoryType.T4);
        Category.updateHeader(host, category5Header, Category.CategoryType.T5);
        Category.updateHeader(host, category6Header, Category.CategoryType.T6);

        // The filters are rebuilt on every resume from the name header's current text. The barcode
        // filter is placed at index 1, which onActivityResult relies on.
        FilterItem mainFilter = new FilterItem(productFields.name, nameHeader.getText().toString());
        filterItems = FilterItem.create(host, listSelector.getLayHeader(), mainFilter);
        filterItems.add(1, new FilterItem(productFields.barcode, getString(R.string.barcode_whole_word), false));

        refreshList();
    }

    protected class ProductMenu extends ListMenus.ListMenuBuilder {
        public ProductMenu(int layoutID, ListMenus.ListMenuClickListener clickListener) {
            super(layoutID, clickListener);
        }

        @Override
        public void bindMenu(View view) {
            super.bindMenu(view);

            view.findViewById(R.id.optShortcut).setOnClickListener(clickListener);
            view.findViewById(R.id.optCopy).setOnClickListener(clickListener);
            view.findViewById(R.id.optShowPrice).setOnClickListener(clickListener);

            // An id of 0 or less means nothing is selected, so the title prompts for a choice
            // instead of naming a product.
            if (listSelector.getSelected_id() <= 0)
                dialogBuilder.setTitle(getString(R.string.select_an_item));
            else
                dialogBuilder.setTitle(listSelector.getSelectName());
        }
    }

    protected class ProductMenuClickListener extends ListMenus.ListMenuClickListener {
        protected ProductMenuClickListener() {
            super();
        }

        public void onClick(View view) {
            super.onClick(view);
            View.OnClickListener clickListener = null;
            switch (view.getId()) {
                case R.id.optShortcut:
                    clickListener = shortcutClick;
                    break;
                case R.id.optCopy:
                    clickListener = copyClick;
                    break;
                case R.id.optShowPrice:
                    // Shows an empty-list message, then a select-an-item message when no row is
                    // chosen; otherwise it opens ActShowPrice with the product id as the "ID"
                    // extra.
                    if (productList.getRowCount() <= 0)
                        DialogHelper.show(host, host.getString(R.string.there_is_no_record));
                    else if (productList.getSelected_id() > 0) {
                        Intent activity = new Intent(host, ActShowPrice.class);
                        activity.putExtra("ID", productList.getSelected_id());
                        host.startActivity(activity);
                    } else
                        DialogHelper.show(host, host.getString(R.string.select_an_item));
                    break;
            }
            if (clickListener != null)
                clickListener.onClick(view);
        }
    }
}
