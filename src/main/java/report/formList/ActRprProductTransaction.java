/*
 * Builds a per-line product transaction report covering date, transaction and collect names,
 * product and barcode, and prices and discount rates. It also shows quantity, unit and total
 * discount, purchase, sale, profit and VAT figures with and without VAT, sale number, product and
 * sale categories, account and sale note. onCreate ties each header to a column of one
 * ProductTransactionView and links footers to the quantity and total headers. It then applies the
 * intent extras to a list adapter over that view and binds it to the report list. No view is
 * dropped or recreated here, so the extras act only through that adapter. onResume re-titles the
 * six product and three sale category headers.
 */
package report.formList;

import android.os.Bundle;

import forms.BaseFormActivity;
import app.category.CategoryActivity;
import com.moasoftware.barcodeposfree.R;
import app.list.ListRow;
import reportforms.ReportActivity;
import other.AppEnums.ActivityId;

import report.formList.listView.RprProductTransactionListView;

import app.columns.ProductTransactionView;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprProductTransaction extends ReportActivity {
    /**
     * Public, and assigned only near the end of onCreate, so it is null before that point.
     */
    public RprProductTransactionListView listView;
    /**
     * Built with the transaction date column and true, and given the intent extras at the
     * AfterCreateView stage before it is bound.
     */
    private ListRow listAdapter;
    /**
     * Every header is a field; onResume reads only the nine category headers, and the ones that
     * get footers must be assigned before the footer block runs.
     */
    private AskTextViewLvHeader discTotalIncVatHeader, dateTimeHeader, transNameHeader,
            collectNameHeader, productNameHeader,
            barcodeHeader, salePriceHeader, productDiscRateHeader, saleDiscRateHeader, quanHeader, unitDiscountHeader,
            discountedSalePriceHeader, unitProfitHeader, discTotalExcVatHeader,
            purchasePriceHeader, purchaseTotalIncVatHeader, saleTotalIncVatHeader, profitTotalIncVatHeader,
            unitDiscountExcVatHeader,
            discountedSalePriceExcVatHeader, unitProfitExcVatHeader,
            purchasePriceExcVatHeader, purchaseTotalExcVatHeader, saleTotalExcVatHeader, profitTotalExcVatHeader,
            vatRateHeader, unitVatHeader, vatTotalHeader, saleNoHeader, category1Header, category2Header,
            category3Header, category4Header, category5Header, category6Header, accountNameHeader, accountNumberHeader,
            saleCategory1Header, saleCategory2Header, saleCategory3Header, saleNoteHeader;
    /**
     * Footers exist only for quantity and the total columns with and without VAT, plus the VAT
     * total; unit prices, unit amounts, rates and text columns have none.
     */
    private AskTextViewLvFooter quanFooter, discTotalIncVatFooter,
            saleTotalIncVatFooter, purchaseTotalIncVatFooter, profitTotalIncVatFooter,
            discTotalExcVatFooter, purchaseTotalExcVatFooter, vatTotalFooter,
            saleTotalExcVatFooter, profitTotalExcVatFooter;
    /**
     * The single column set behind every header and the list adapter; nothing in this class drops
     * or recreates its view.
     */
    private ProductTransactionView productTransaction = new ProductTransactionView();

    /**
     * Depends on displayMode being assigned first in onCreate; a call before that throws on null.
     */
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate along with the layout, so both are in place while the base
        // class runs its own onCreate, and getFolderName can read displayMode.
        displayMode = ActivityId.A23;
        setContentView(R.layout.act_rpr_product_transaction);

        super.onCreate(savedInstanceState);

        // Headers can be looked up only after setContentView; each is given the productTransaction
        // column it labels. The assignment order differs from the declaration order, which has no
        // effect on the result.
        dateTimeHeader = findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(productTransaction.transactionDateColumn);

        transNameHeader = findViewById(R.id.txvHdrTransName);
        transNameHeader.setAskField(productTransaction.transNameColumn);

        collectNameHeader = findViewById(R.id.txvHdrCollectName);
        collectNameHeader.setAskField(productTransaction.collectNameColumn);

        productNameHeader = findViewById(R.id.txvHdrProductName);
        productNameHeader.setAskField(productTransaction.productNameColumn);

        barcodeHeader = findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(productTransaction.productBarcodeColumn);

        salePriceHeader = findViewById(R.id.txvHdrSalePrice);
        salePriceHeader.setAskField(productTransaction.salePriceColumn);

        productDiscRateHeader = findViewById(R.id.txvHdrProductDiscRate);
        productDiscRateHeader.setAskField(productTransaction.productDiscRateColumn);

        saleDiscRateHeader = findViewById(R.id.txvHdrSaleDiscRate);
        saleDiscRateHeader.setAskField(productTransaction.saleDiscRateColumn);

        quanHeader = findViewById(R.id.txvHdrQuan);
        quanHeader.setAskField(productTransaction.quanColumn);

        unitDiscountHeader = findViewById(R.id.txvHdrUnitDiscount);
        unitDiscountHeader.setAskField(productTransaction.unitDiscountColumn);

        purchasePriceHeader = findViewById(R.id.txvHdrPurchasePrice);
        purchasePriceHeader.setAskField(productTransaction.purchasePriceColumn);

        discountedSalePriceHeader = findViewById(R.id.txvHdrDiscountedSalePrice);
        discountedSalePriceHeader.setAskField(productTransaction.discountedSalePriceColumn);

        unitProfitHeader = findViewById(R.id.txvHdrUnitProfit);
        unitProfitHeader.setAskField(productTransaction.unitProfitColumn);

        discTotalIncVatHeader = findViewById(R.id.txvHdrDiscTotalIncVat);
        discTotalIncVatHeader.setAskField(productTransaction.discTotalIncVatColumn);

        purchaseTotalIncVatHeader = findViewById(R.id.txvHdrPurchaseTotalIncVat);
        purchaseTotalIncVatHeader.setAskField(productTransaction.purchaseTotalIncVatColumn);

        saleTotalIncVatHeader = findViewById(R.id.txvHdrSaleTotalIncVat);
        saleTotalIncVatHeader.setAskField(productTransaction.saleTotalIncVatColumn);

        profitTotalIncVatHeader = findViewById(R.id.txvHdrProfitTotalIncVat);
        profitTotalIncVatHeader.setAskField(productTransaction.profitTotalIncVatColumn);

        unitDiscountExcVatHeader = findViewById(R.id.txvHdrUnitDiscountExcVat);
        unitDiscountExcVatHeader.setAskField(productTransaction.unitDiscountExcVatColumn);

        purchasePriceExcVatHeader = findViewById(R.id.txvHdrPurchasePriceExcVat);
        purchasePriceExcVatHeader.setAskField(productTransaction.purchasePriceExcVatColumn);

        discountedSalePriceExcVatHeader = findViewById(R.id.txvHdrDiscountedSalePriceExcVat);
        discountedSalePriceExcVatHeader.setAskField(productTransaction.discountedSalePriceExcVatColumn);

        unitProfitExcVatHeader = findViewById(R.id.txvHdrUnitProfitExcVat);
        unitProfitExcVatHeader.setAskField(productTransaction.unitProfitExcVatColumn);

        discTotalExcVatHeader = findViewById(R.id.txvHdrDiscTotalExcVat);
        discTotalExcVatHeader.setAskField(productTransaction.discTotalExcVatColumn);

        purchaseTotalExcVatHeader = findViewById(R.id.txvHdrPurchaseTotalExcVat);
        purchaseTotalExcVatHeader.setAskField(productTransaction.purchaseTotalExcVatColumn);

        saleTotalExcVatHeader = findViewById(R.id.txvHdrSaleTotalExcVat);
        saleTotalExcVatHeader.setAskField(productTransaction.saleTotalExcVatColumn);

        profitTotalExcVatHeader = findViewById(R.id.txvHdrProfitTotalExcVat);
        profitTotalExcVatHeader.setAskField(productTransaction.profitTotalExcVatColumn);

        // Rate and per-unit VAT get headers but no footers; only the VAT total is paired with a
        // footer below.
        vatRateHeader = findViewById(R.id.txvHdrVatRate);
        vatRateHeader.setAskField(productTransaction.vatRateColumn);

        unitVatHeader = findViewById(R.id.txvHdrUnitVat);
        unitVatHeader.setAskField(productTransaction.unitVatColumn);

        vatTotalHeader = findViewById(R.id.txvHdrVatTotal);
        vatTotalHeader.setAskField(productTransaction.vatTotalColumn);

        // Sale number and the headers after it hold text or identifier columns, and none of them
        // gets a footer.
        saleNoHeader = findViewById(R.id.txvHdrSaleNo);
        saleNoHeader.setAskField(productTransaction.saleNoColumn);

        category1Header = findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(productTransaction.categoryName1Column);

        category2Header = findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(productTransaction.categoryName2Column);

        category3Header = findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(productTransaction.categoryName3Column);

        category4Header = findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(productTransaction.categoryName4Column);

        category5Header = findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(productTransaction.categoryName5Column);

        category6Header = findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(productTransaction.categoryName6Column);

        accountNameHeader = findViewById(R.id.txvHdrAccountName);
        accountNameHeader.setAskField(productTransaction.accountNameColumn);

        accountNumberHeader = findViewById(R.id.txvHdrAccountNumber);
        accountNumberHeader.setAskField(productTransaction.accountNumberColumn);

        // Sale categories are bound like the product categories, but onResume titles them with the
        // SALE kinds instead of the PRODUCT ones.
        saleCategory1Header = findViewById(R.id.txvHdrSaleCategory1);
        saleCategory1Header.setAskField(productTransaction.saleCategory1Column);

        saleCategory2Header = findViewById(R.id.txvHdrSaleCategory2);
        saleCategory2Header.setAskField(productTransaction.saleCategory2Column);

        saleCategory3Header = findViewById(R.id.txvHdrSaleCategory3);
        saleCategory3Header.setAskField(productTransaction.saleCategory3Column);

        saleNoteHeader = findViewById(R.id.txvHdrSaleNote);
        saleNoteHeader.setAskField(productTransaction.saleNoteColumn);

        /** Footer Section */
        quanFooter = findViewById(R.id.txvFtrQuan);
        // Runs only after all headers are assigned, since each footer receives a header object
        // that would still be null if this block came first.
        quanFooter.setAskTextViewHeader(quanHeader);

        discTotalIncVatFooter = findViewById(R.id.txvFtrDiscTotalIncVat);
        discTotalIncVatFooter.setAskTextViewHeader(discTotalIncVatHeader);

        saleTotalIncVatFooter = findViewById(R.id.txvFtrSaleTotalIncVat);
        saleTotalIncVatFooter.setAskTextViewHeader(saleTotalIncVatHeader);

        purchaseTotalIncVatFooter = findViewById(R.id.txvFtrPurchaseTotalIncVat);
        purchaseTotalIncVatFooter.setAskTextViewHeader(purchaseTotalIncVatHeader);

        profitTotalIncVatFooter = findViewById(R.id.txvFtrProfitTotalIncVat);
        profitTotalIncVatFooter.setAskTextViewHeader(profitTotalIncVatHeader);

        discTotalExcVatFooter = findViewById(R.id.txvFtrDiscTotalExcVat);
        discTotalExcVatFooter.setAskTextViewHeader(discTotalExcVatHeader);

        // The VAT total footer sits between the with-VAT and without-VAT footers; pairing goes by
        // the header passed in, not by the order of these calls.
        vatTotalFooter = findViewById(R.id.txvFtrVatTotal);
        vatTotalFooter.setAskTextViewHeader(vatTotalHeader);

        saleTotalExcVatFooter = findViewById(R.id.txvFtrSaleTotalExcVat);
        saleTotalExcVatFooter.setAskTextViewHeader(saleTotalExcVatHeader);

        purchaseTotalExcVatFooter = findViewById(R.id.txvFtrPurchaseTotalExcVat);
        purchaseTotalExcVatFooter.setAskTextViewHeader(purchaseTotalExcVatHeader);

        profitTotalExcVatFooter = findViewById(R.id.txvFtrProfitTotalExcVat);
        profitTotalExcVatFooter.setAskTextViewHeader(profitTotalExcVatHeader);

        // The only ListRow here; no search adapter builds a where literal and no view is rebuilt,
        // so the extras reach the report only through this adapter at the AfterCreateView stage.
        listAdapter = new ListRow(activity, productTransaction,
                productTransaction.transactionDateColumn, true);
        applyExtras(getIntent().getExtras(), listAdapter, BaseFormActivity.LoadStage.AfterCreateView);

        listView = findViewById(R.id.lstReport);
        listView.setTitleID(R.string.product_transactions);
        // Bound last, after the adapter has its extras and the title is set.
        bindListView(listView, listAdapter);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground; besides the six product category headers, the
        // three sale category headers get their titles from the SALE kinds.
        super.onResume();
        CategoryActivity.bindTitle(activity, category1Header, CategoryActivity.CategoryKind.PRODUCT_T1);
        CategoryActivity.bindTitle(activity, category2Header, CategoryActivity.CategoryKind.PRODUCT_T2);
        CategoryActivity.bindTitle(activity, category3Header, CategoryActivity.CategoryKind.PRODUCT_T3);
        CategoryActivity.bindTitle(activity, category4Header, CategoryActivity.CategoryKind.PRODUCT_T4);
        CategoryActivity.bindTitle(activity, category5Header, CategoryActivity.CategoryKind.PRODUCT_T5);
        CategoryActivity.bindTitle(activity, category6Header, CategoryActivity.CategoryKind.PRODUCT_T6);
        CategoryActivity.bindTitle(activity, saleCategory1Header, CategoryActivity.CategoryKind.SALE_T1);
        CategoryActivity.bindTitle(activity, saleCategory2Header, CategoryActivity.CategoryKind.SALE_T2);
        CategoryActivity.bindTitle(activity, saleCategory3Header, CategoryActivity.CategoryKind.SALE_T3);
    }
}
