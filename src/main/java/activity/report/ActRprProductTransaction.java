/*
 * Lists product transaction rows. The columns cover date and time, transaction and collection
 * names, product and barcode, unit prices and discount rates, quantity, per-unit and total
 * discount, purchase, sale, profit and VAT figures with and without VAT, sale number and six
 * categories. onCreate picks a layout by edition and lets the base report activity run. It then
 * links each column header to a field of one query object and each footer to the header of its
 * column. A single adapter over that query goes through the AfterCreateView filter stage and is
 * bound to the list, and onResume re-binds the category headers.
 */
package activity.report;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import listView.RprProductTransactionListView;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import activity.report.base.BaseReportActivity;
import activity.report.base.ReportBase;
import data.query.report.AllTransactionsQuery;
import util.Category;
import listView.adapter.ReportListAdapter;
import other.AppConfig;

public class ActRprProductTransaction extends BaseReportActivity {

    /**
     * Built along with the activity and shared by every header and the adapter, so header links
     * and list rows refer to the same query instance.
     */
    private AllTransactionsQuery transactionData = new AllTransactionsQuery();

    /**
     * Public, unlike the other views, and null until it is looked up near the end of onCreate.
     */
    public RprProductTransactionListView reportList;
    private ReportListAdapter reportAdapter;

    /**
     * Only quantity and the discount, purchase, sale, profit and VAT totals have footers. Dates,
     * names, barcode, unit prices, rates, per-unit values, sale number and categories have a
     * header only.
     */
    private AskTextViewLvHeader dateTimeHeader;

    private AskTextViewLvHeader transNameHeader;

    private AskTextViewLvHeader collectNameHeader;

    private AskTextViewLvHeader productNameHeader;

    private AskTextViewLvHeader barcodeHeader;

    private AskTextViewLvHeader salePriceHeader;

    private AskTextViewLvHeader productDiscRateHeader;

    private AskTextViewLvHeader saleDiscRateHeader;

    private AskTextViewLvHeader quanHeader;
    private AskTextViewLvFooter quanFooter;

    private AskTextViewLvHeader unitDiscountHeader;

    private AskTextViewLvHeader purchasePriceHeader;

    private AskTextViewLvHeader discountedSalePriceHeader;

    private AskTextViewLvHeader unitProfitHeader;

    private AskTextViewLvHeader discTotalIncVatHeader;
    private AskTextViewLvFooter discTotalIncVatFooter;

    private AskTextViewLvHeader purchaseTotalIncVatHeader;
    private AskTextViewLvFooter purchaseTotalIncVatFooter;

    private AskTextViewLvHeader saleTotalIncVatHeader;
    private AskTextViewLvFooter saleTotalIncVatFooter;

    private AskTextViewLvHeader profitTotalIncVatHeader;
    private AskTextViewLvFooter profitTotalIncVatFooter;

    /**
     * These VAT-exclusive per-unit columns mirror the VAT-inclusive ones above and, like them,
     * carry no footer.
     */
    private AskTextViewLvHeader unitDiscountExcVatHeader;

    private AskTextViewLvHeader purchasePriceExcVatHeader;

    private AskTextViewLvHeader discountedSalePriceExcVatHeader;

    private AskTextViewLvHeader unitProfitExcVatHeader;

    private AskTextViewLvHeader discTotalExcVatHeader;
    private AskTextViewLvFooter discTotalExcVatFooter;

    private AskTextViewLvHeader purchaseTotalExcVatHeader;
    private AskTextViewLvFooter purchaseTotalExcVatFooter;

    private AskTextViewLvHeader saleTotalExcVatHeader;
    private AskTextViewLvFooter saleTotalExcVatFooter;

    private AskTextViewLvHeader profitTotalExcVatHeader;
    private AskTextViewLvFooter profitTotalExcVatFooter;

    private AskTextViewLvHeader vatRateHeader;

    private AskTextViewLvHeader unitVatHeader;

    private AskTextViewLvHeader vatTotalHeader;
    private AskTextViewLvFooter vatTotalFooter;

    private AskTextViewLvHeader saleNoHeader;

    /**
     * Linked to query fields once in onCreate, but refreshed on every onResume through
     * Category.bindCategoryHeader.
     */
    private AskTextViewLvHeader category1Header;
    private AskTextViewLvHeader category2Header;
    private AskTextViewLvHeader category3Header;
    private AskTextViewLvHeader category4Header;
    private AskTextViewLvHeader category5Header;
    private AskTextViewLvHeader category6Header;

    @Override
    public String getReportTitle() {
        return activityName.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of setContentView and super.onCreate, so the value is already present when the
        // base class's onCreate runs.
        activityName = AppConfig.ActivityName.A23;

        // The Ads edition uses its own layout, while forTurkiye and Mercenary share the plain one.
        // Any other edition value sets no layout here, yet every lookup below expects one of these
        // layouts to provide its id.
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_rpr_product_transactionads);
                break;

            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_rpr_product_transaction);
                break;
        }

        // Comes after setContentView, so the chosen layout already exists when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);

        // All header-to-field links are made before the adapter is built from the same query
        // object.
        dateTimeHeader = findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(transactionData.dateTime);

        transNameHeader = findViewById(R.id.txvHdrTransName);
        transNameHeader.setAskField(transactionData.transName);

        collectNameHeader = findViewById(R.id.txvHdrCollectName);
        collectNameHeader.setAskField(transactionData.collectName);

        productNameHeader = findViewById(R.id.txvHdrProductName);
        productNameHeader.setAskField(transactionData.productName);

        barcodeHeader = findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(transactionData.barcode);

        salePriceHeader = findViewById(R.id.txvHdrSalePrice);
        salePriceHeader.setAskField(transactionData.salePrice);

        // The product-level and sale-level discount rates come from separate query fields and sit
        // in separate columns.
        productDiscRateHeader = findViewById(R.id.txvHdrProductDiscRate);
        productDiscRateHeader.setAskField(transactionData.productDiscRate);

        saleDiscRateHeader = findViewById(R.id.txvHdrSaleDiscRate);
        saleDiscRateHeader.setAskField(transactionData.saleDiscRate);

        quanHeader = findViewById(R.id.txvHdrQuan);
        quanHeader.setAskField(transactionData.quan);

        unitDiscountHeader = findViewById(R.id.txvHdrUnitDiscount);
        unitDiscountHeader.setAskField(transactionData.unitDiscount);

        purchasePriceHeader = findViewById(R.id.txvHdrPurchasePrice);
        purchasePriceHeader.setAskField(transactionData.purchasePrice);

        discountedSalePriceHeader = findViewById(R.id.txvHdrDiscountedSalePrice);
        discountedSalePriceHeader.setAskField(transactionData.discountedSalePrice);

        unitProfitHeader = findViewById(R.id.txvHdrUnitProfit);
        unitProfitHeader.setAskField(transactionData.unitProfit);

        discTotalIncVatHeader = findViewById(R.id.txvHdrDiscTotalIncVat);
        discTotalIncVatHeader.setAskField(transactionData.discTotalIncVat);

        purchaseTotalIncVatHeader = findViewById(R.id.txvHdrPurchaseTotalIncVat);
        purchaseTotalIncVatHeader.setAskField(transactionData.purchaseTotalIncVat);

        saleTotalIncVatHeader = findViewById(R.id.txvHdrSaleTotalIncVat);
        saleTotalIncVatHeader.setAskField(transactionData.saleTotalIncVat);

        profitTotalIncVatHeader = findViewById(R.id.txvHdrProfitTotalIncVat);
        profitTotalIncVatHeader.setAskField(transactionData.profitTotalIncVat);

        unitDiscountExcVatHeader = findViewById(R.id.txvHdrUnitDiscountExcVat);
        unitDiscountExcVatHeader.setAskField(transactionData.unitDiscountExcVat);

        purchasePriceExcVatHeader = findViewById(R.id.txvHdrPurchasePriceExcVat);
        purchasePriceExcVatHeader.setAskField(transactionData.purchasePriceExcVat);

        discountedSalePriceExcVatHeader = findViewById(R.id.txvHdrDiscountedSalePriceExcVat);
        discountedSalePriceExcVatHeader.setAskField(transactionData.discountedSalePriceExcVat);

        unitProfitExcVatHeader = findViewById(R.id.txvHdrUnitProfitExcVat);
        unitProfitExcVatHeader.setAskField(transactionData.unitProfitExcVat);

        discTotalExcVatHeader = findViewById(R.id.txvHdrDiscTotalExcVat);
        discTotalExcVatHeader.setAskField(transactionData.discTotalExcVat);

        purchaseTotalExcVatHeader = findViewById(R.id.txvHdrPurchaseTotalExcVat);
        purchaseTotalExcVatHeader.setAskField(transactionData.purchaseTotalExcVat);

        saleTotalExcVatHeader = findViewById(R.id.txvHdrSaleTotalExcVat);
        saleTotalExcVatHeader.setAskField(transactionData.saleTotalExcVat);

        profitTotalExcVatHeader = findViewById(R.id.txvHdrProfitTotalExcVat);
        profitTotalExcVatHeader.setAskField(transactionData.profitTotalExcVat);

        // The VAT rate, unit VAT and VAT total each have their own column, and only the total is
        // paired with a footer further down.
        vatRateHeader = findViewById(R.id.txvHdrVatRate);
        vatRateHeader.setAskField(transactionData.vatRate);

        unitVatHeader = findViewById(R.id.txvHdrUnitVat);
        unitVatHeader.setAskField(transactionData.unitVat);

        vatTotalHeader = findViewById(R.id.txvHdrVatTotal);
        vatTotalHeader.setAskField(transactionData.vatTotal);

        saleNoHeader = findViewById(R.id.txvHdrSaleNo);
        saleNoHeader.setAskField(transactionData.saleNo);

        category1Header = findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(transactionData.category1);

        category2Header = findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(transactionData.category2);

        category3Header = findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(transactionData.category3);

        category4Header = findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(transactionData.category4);

        category5Header = findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(transactionData.category5);

        category6Header = findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(transactionData.category6);

        // Footers point at headers rather than query fields, so a footer paired with the wrong
        // header would sit under another column.
        quanFooter = findViewById(R.id.txvFtrQuan);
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

        vatTotalFooter = findViewById(R.id.txvFtrVatTotal);
        vatTotalFooter.setAskTextViewHeader(vatTotalHeader);

        saleTotalExcVatFooter = findViewById(R.id.txvFtrSaleTotalExcVat);
        saleTotalExcVatFooter.setAskTextViewHeader(saleTotalExcVatHeader);

        purchaseTotalExcVatFooter = findViewById(R.id.txvFtrPurchaseTotalExcVat);
        purchaseTotalExcVatFooter.setAskTextViewHeader(purchaseTotalExcVatHeader);

        profitTotalExcVatFooter = findViewById(R.id.txvFtrProfitTotalExcVat);
        profitTotalExcVatFooter.setAskTextViewHeader(profitTotalExcVatHeader);

        // There is no preliminary adapter, no BeforeCreateView1 stage and no prepare call here.
        // The adapter is built directly from the query, with dateTime where the most-profitable
        // report passes a profit field, and true as its last argument.
        reportAdapter = new ReportListAdapter(context, transactionData, transactionData.dateTime, true);
        // Runs the AfterCreateView filter stage against this adapter with the intent extras,
        // before the list view is looked up and bound.
        initReport(getIntent().getExtras(), reportAdapter, ReportBase.FilterStage.AfterCreateView);

        reportList = findViewById(R.id.lstReport);
        reportList.setTitleID(R.string.product_transactions);
        // Binding happens last, once every header, footer and the adapter's filter stage are in
        // place.
        bindReportList(reportList, reportAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just at creation, so the category headers are bound again each
        // time the activity comes back; T1 to T6 pair one-to-one with category1Header to
        // category6Header.
        Category.bindCategoryHeader(context, category1Header, Category.CategoryType.T1);
        Category.bindCategoryHeader(context, category2Header, Category.CategoryType.T2);
        Category.bindCategoryHeader(context, category3Header, Category.CategoryType.T3);
        Category.bindCategoryHeader(context, category4Header, Category.CategoryType.T4);
        Category.bindCategoryHeader(context, category5Header, Category.CategoryType.T5);
        Category.bindCategoryHeader(context, category6Header, Category.CategoryType.T6);
    }
}
