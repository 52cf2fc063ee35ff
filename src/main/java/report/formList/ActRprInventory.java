/*
 * Shows the stock inventory as a list with totals. onCreate reads a price level from the intent
 * extras, defaulting to 1, and points the column headers at columns of one InventoryView. The
 * price level picks which sale price, stock sale total and expected profit columns those headers
 * show. Seven footers are linked to headers, and a ListRow over the view is bound to the list,
 * which is handed the same price level. onResume sets the six category header titles each time the
 * screen resumes.
 */
package report.formList;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import app.category.CategoryActivity;
import app.category.CategoryActivity.CategoryKind;

import app.columns.InventoryView;

import app.list.ListRow;

import other.AppEnums.ActivityId;

import report.formList.listView.RprInventoryListView;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import forms.BaseFormActivity.LoadStage;

import reportforms.ReportActivity;

/**
 * Unlike the profit reports, this screen does not drop or recreate its view; the extras are
 * applied only to the adapter.
 */
public class ActRprInventory extends ReportActivity {
    private AskTextViewLvHeader productNameHeader;
    private AskTextViewLvHeader barcodeHeader;
    private AskTextViewLvHeader stockHeader;
    private AskTextViewLvHeader salePriceHeader;
    private AskTextViewLvHeader vatRateHeader;
    private AskTextViewLvHeader purchasePriceIncVatHeader;
    private AskTextViewLvHeader purchasePriceExcVatHeader;
    private AskTextViewLvHeader stockPurchaseTotalIncVatHeader;
    private AskTextViewLvHeader stockSaleTotalIncVatHeader;
    private AskTextViewLvHeader stockExpectedProfitTotalIncVatHeader;
    private AskTextViewLvHeader stockPurchaseTotalExcVatHeader;
    private AskTextViewLvHeader stockSaleTotalExcVatHeader;
    private AskTextViewLvHeader stockExpectedProfitTotalExcVatHeader;
    private AskTextViewLvHeader category1Header;
    private AskTextViewLvHeader category2Header;
    private AskTextViewLvHeader category3Header;
    private AskTextViewLvHeader category4Header;
    private AskTextViewLvHeader category5Header;
    private AskTextViewLvHeader category6Header;
    private AskTextViewLvFooter stockFooter;
    private AskTextViewLvFooter stockSaleTotalIncVatFooter;
    private AskTextViewLvFooter stockPurchaseTotalIncVatFooter;
    private AskTextViewLvFooter stockExpectedProfitTotalIncVatFooter;
    private AskTextViewLvFooter stockSaleTotalExcVatFooter;
    private AskTextViewLvFooter stockPurchaseTotalExcVatFooter;
    private AskTextViewLvFooter stockExpectedProfitTotalExcVatFooter;

    public RprInventoryListView listView;
    /**
     * Supplies the columns for every header and is the source the adapter lists; it is not
     * reassigned here.
     */
    private InventoryView inventoryData = new InventoryView();
    /**
     * Selected price level; it starts at 1, is overwritten from the extras in onCreate and decides
     * both the header columns and the list view's price type.
     */
    private int priceType = 1;
    private ListRow listAdapter;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getFolderName dereferences displayMode, so it is assigned before super.onCreate and
        // before anything can ask for the folder name.
        displayMode = ActivityId.ActRprInventory;
        setContentView(R.layout.act_rpr_inventory);

        super.onCreate(savedInstanceState);

        // getExtras returns null when the activity is started without extras, which is why the
        // else branch falls back to level 1.
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null) {
            // When the key is absent, price level 1 is used, as the switch below handles only 1, 2
            // and 3.
            this.priceType = localBundle.getInt("EXTRA_PRICE_TYPE", 1);
        } else {
            this.priceType = 1;
        }

        productNameHeader = findViewById(R.id.txvHdrProductName);
        productNameHeader.setAskField(inventoryData.productNameColumn);

        barcodeHeader = findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(inventoryData.productBarcodeColumn);

        stockHeader = findViewById(R.id.txvHdrStock);
        stockHeader.setAskField(inventoryData.stockQuantityColumn);

        // Only looked up here; its text and column are set in the switch, as are those of the
        // stock sale and expected profit headers below.
        salePriceHeader = findViewById(R.id.txvHdrSalePrice);

        vatRateHeader = findViewById(R.id.txvHdrVatRate);
        vatRateHeader.setAskField(inventoryData.vatColumn);

        purchasePriceIncVatHeader = findViewById(R.id.txvHdrPurchasePriceIncVat);
        purchasePriceIncVatHeader.setAskField(inventoryData.purchaseIncVatColumn);

        purchasePriceExcVatHeader = findViewById(R.id.txvHdrPurchasePriceExcVat);
        purchasePriceExcVatHeader.setAskField(inventoryData.purchaseExcVatColumn);

        stockPurchaseTotalIncVatHeader = findViewById(R.id.txvHdrStockPurchaseTotalIncVat);
        stockPurchaseTotalIncVatHeader.setAskField(inventoryData.stockPurchaseTotalIncVatColumn);

        stockSaleTotalIncVatHeader = findViewById(R.id.txvHdrStockSaleTotalIncVat);
        stockExpectedProfitTotalIncVatHeader = findViewById(R.id.txvHdrStockExpectedProfitTotalIncVat);

        stockPurchaseTotalExcVatHeader = findViewById(R.id.txvHdrStockPurchaseTotalExcVat);
        stockPurchaseTotalExcVatHeader.setAskField(inventoryData.stockPurchaseTotalExcVatColumn);

        stockSaleTotalExcVatHeader = findViewById(R.id.txvHdrStockSaleTotalExcVat);
        stockExpectedProfitTotalExcVatHeader = findViewById(R.id.txvHdrStockExpectedProfitTotalExcVat);

        // The sale price columns follow the selected price level
        switch (this.priceType) {
            case 1:
                // Example: EXTRA_PRICE_TYPE 2 takes the second case, giving the price2 title,
                // salePrice2Column and the Two total and profit columns; level 1 uses the One
                // columns.
                salePriceHeader.setText(activity.getString(R.string.price1));
                salePriceHeader.setAskField(inventoryData.salePrice1Column);

                stockSaleTotalIncVatHeader.setAskField(inventoryData.stockSaleTotalIncVatOne);

                stockSaleTotalExcVatHeader.setAskField(inventoryData.stockSaleTotalExcVatOne);

                stockExpectedProfitTotalIncVatHeader.setAskField(inventoryData.stockExpectedProfitIncVatOne);
                stockExpectedProfitTotalExcVatHeader.setAskField(inventoryData.stockExpectedProfitExcVatOne);
                break;
            case 2:
                salePriceHeader.setText(activity.getString(R.string.price2));
                salePriceHeader.setAskField(inventoryData.salePrice2Column);

                stockSaleTotalIncVatHeader.setAskField(inventoryData.stockSaleTotalIncVatTwo);

                stockSaleTotalExcVatHeader.setAskField(inventoryData.stockSaleTotalExcVatTwo);

                stockExpectedProfitTotalIncVatHeader.setAskField(inventoryData.stockExpectedProfitIncVatTwo);
                stockExpectedProfitTotalExcVatHeader.setAskField(inventoryData.stockExpectedProfitExcVatTwo);
                break;
            case 3:
                salePriceHeader.setText(activity.getString(R.string.price3));
                salePriceHeader.setAskField(inventoryData.salePrice3Column);

                stockSaleTotalIncVatHeader.setAskField(inventoryData.stockSaleTotalIncVatThree);

                stockSaleTotalExcVatHeader.setAskField(inventoryData.stockSaleTotalExcVatThree);

                stockExpectedProfitTotalIncVatHeader.setAskField(inventoryData.stockExpectedProfitIncVatThree);
                stockExpectedProfitTotalExcVatHeader.setAskField(inventoryData.stockExpectedProfitExcVatThree);
                break;
        }

        // Category headers get their columns here but their titles only in onResume.
        category1Header = findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(inventoryData.categoryName1Column);

        category2Header = findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(inventoryData.categoryName2Column);

        category3Header = findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(inventoryData.categoryName3Column);

        category4Header = findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(inventoryData.categoryName4Column);

        category5Header = findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(inventoryData.categoryName5Column);

        category6Header = findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(inventoryData.categoryName6Column);

        // Footers follow a header, not a column, so the sale total and expected profit footers
        // show whatever column the switch chose; the price, VAT rate, barcode, name and category
        // headers have no footer.
        stockFooter = findViewById(R.id.txvFtrStock);
        stockFooter.setAskTextViewHeader(stockHeader);

        stockSaleTotalIncVatFooter = findViewById(R.id.txvFtrStockSaleTotalIncVat);
        stockSaleTotalIncVatFooter.setAskTextViewHeader(stockSaleTotalIncVatHeader);

        stockPurchaseTotalIncVatFooter = findViewById(R.id.txvFtrStockPurchaseTotalIncVat);
        stockPurchaseTotalIncVatFooter.setAskTextViewHeader(stockPurchaseTotalIncVatHeader);

        stockExpectedProfitTotalIncVatFooter = findViewById(R.id.txvFtrStockExpectedProfitTotalIncVat);
        stockExpectedProfitTotalIncVatFooter.setAskTextViewHeader(stockExpectedProfitTotalIncVatHeader);

        stockSaleTotalExcVatFooter = findViewById(R.id.txvFtrStockSaleTotalExcVat);
        stockSaleTotalExcVatFooter.setAskTextViewHeader(stockSaleTotalExcVatHeader);

        stockPurchaseTotalExcVatFooter = findViewById(R.id.txvFtrStockPurchaseTotalExcVat);
        stockPurchaseTotalExcVatFooter.setAskTextViewHeader(stockPurchaseTotalExcVatHeader);

        stockExpectedProfitTotalExcVatFooter = findViewById(R.id.txvFtrStockExpectedProfitTotalExcVat);
        stockExpectedProfitTotalExcVatFooter.setAskTextViewHeader(stockExpectedProfitTotalExcVatHeader);


        // stockQuantityColumn is passed as the column argument and false as the last flag, where
        // the profit reports pass true.
        listAdapter = new ListRow(activity, inventoryData, inventoryData.stockQuantityColumn, false);
        // Extras are applied once, at the AfterCreateView stage, to the adapter itself.
        applyExtras(getIntent().getExtras(), listAdapter, LoadStage.AfterCreateView);
        listView = findViewById(R.id.lstReport);
        listView.setTitleID(R.string.inventory);
        // The list view gets the same level that chose the header columns, so both are set from
        // one value.
        listView.setPriceType(this.priceType);
        // Bound last, once the adapter has its extras and the list has its title and price type.
        bindListView(listView, listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every resume, not only after onCreate, so the six category headers get their
        // titles again each time the screen comes back; each header is paired with the category
        // kind of the same number.
        CategoryActivity.bindTitle(activity, this.category1Header, CategoryKind.PRODUCT_T1);
        CategoryActivity.bindTitle(activity, this.category2Header, CategoryKind.PRODUCT_T2);
        CategoryActivity.bindTitle(activity, this.category3Header, CategoryKind.PRODUCT_T3);
        CategoryActivity.bindTitle(activity, this.category4Header, CategoryKind.PRODUCT_T4);
        CategoryActivity.bindTitle(activity, this.category5Header, CategoryKind.PRODUCT_T5);
        CategoryActivity.bindTitle(activity, this.category6Header, CategoryKind.PRODUCT_T6);
    }
}
