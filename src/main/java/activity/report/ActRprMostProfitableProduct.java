/*
 * Shows a per-product report of quantity, discount, purchase, sale, profit and VAT totals, each in
 * a VAT-inclusive and a VAT-exclusive form. onCreate picks a layout by edition and lets the base
 * report activity run. It then ties each column header to a field of one shared query object, and
 * each footer to the header of its column. A preliminary adapter gathers filters that are fed into
 * the query before the adapter that actually backs the list is built and bound. onResume re-binds
 * the six category column headers each time the screen returns.
 */
package activity.report;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import listView.RprMostProfitableProducListView;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import activity.report.base.BaseReportActivity;
import activity.report.base.ReportBase;
import data.query.report.MostProfitableQuery;
import util.Category;
import listView.adapter.ReportListAdapter;
import other.AppConfig;

public class ActRprMostProfitableProduct extends BaseReportActivity {

    /**
     * Created along with the activity, so its field objects already exist when onCreate links
     * headers to them; the same instance backs both adapters and receives both prepare calls, so
     * they all share one query state.
     */
    private MostProfitableQuery productData = new MostProfitableQuery();

    /**
     * Public, unlike the other views, and assigned only near the end of onCreate, so it stays null
     * until then.
     */
    public RprMostProfitableProducListView reportList;
    private ReportListAdapter reportAdapter;

    private AskTextViewLvHeader productNameHeader;
    private AskTextViewLvHeader barcodeHeader;

    /**
     * Only the quantity and money columns have a footer; the product name, barcode and category
     * headers stand alone.
     */
    private AskTextViewLvHeader sumQuanHeader;
    private AskTextViewLvFooter sumQuanFooter;

    private AskTextViewLvHeader sumDiscTotalIncVatHeader;
    private AskTextViewLvFooter sumDiscTotalIncVatFooter;

    private AskTextViewLvHeader sumPurchaseTotalIncVatHeader;
    private AskTextViewLvFooter sumPurchaseTotalIncVatFooter;

    private AskTextViewLvHeader sumSaleTotalIncVatHeader;
    private AskTextViewLvFooter sumSaleTotalIncVatFooter;

    private AskTextViewLvHeader sumProfitTotalIncVatHeader;
    private AskTextViewLvFooter sumProfitTotalIncVatFooter;

    private AskTextViewLvHeader sumDiscTotalExcVatHeader;
    private AskTextViewLvFooter sumDiscTotalExcVatFooter;

    private AskTextViewLvHeader sumVatTotalHeader;
    private AskTextViewLvFooter sumVatTotalFooter;
    
    private AskTextViewLvHeader sumPurchaseTotalExcVatHeader;
    private AskTextViewLvFooter sumPurchaseTotalExcVatFooter;

    private AskTextViewLvHeader sumSaleTotalExcVatHeader;
    private AskTextViewLvFooter sumSaleTotalExcVatFooter;

    private AskTextViewLvHeader sumProfitTotalExcVatHeader;
    private AskTextViewLvFooter sumProfitTotalExcVatFooter;

    /**
     * Linked to query fields once in onCreate, but re-bound on every onResume through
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
        // Assigned ahead of setContentView and super.onCreate, so it is already set when the base
        // class's onCreate runs.
        activityName = AppConfig.ActivityName.A22;

        // The Ads edition gets its own layout, while forTurkiye and Mercenary share the plain one.
        // Any other edition value sets no layout here, and every findViewById below expects one of
        // these two layouts to supply its id.
        switch (AppConfig.edition) {            
            case Ads:
                setContentView(R.layout.act_rpr_most_profitable_productads);
                break;
                
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_rpr_most_profitable_product);
                break;
        }
        
        // Called after setContentView, so the chosen layout is already in place when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // Header-to-field links are made before the adapters below are built from the same query
        // object.
        productNameHeader = findViewById(R.id.txvHdrProductName);
        productNameHeader.setAskField(productData.productName);

        barcodeHeader = findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(productData.barcode);

        sumQuanHeader = findViewById(R.id.txvHdrSumQuan);
        sumQuanHeader.setAskField(productData.sumQuan);

        sumDiscTotalIncVatHeader = findViewById(R.id.txvHdrSumDiscTotalIncVat);
        sumDiscTotalIncVatHeader.setAskField(productData.sumDiscTotalIncVat);

        sumPurchaseTotalIncVatHeader = findViewById(R.id.txvHdrSumPurchaseTotalIncVat);
        sumPurchaseTotalIncVatHeader.setAskField(productData.sumPurchaseTotalIncVat);

        sumSaleTotalIncVatHeader = findViewById(R.id.txvHdrSumSaleTotalIncVat);
        sumSaleTotalIncVatHeader.setAskField(productData.sumSaleTotalIncVat);

        sumProfitTotalIncVatHeader = findViewById(R.id.txvHdrSumProfitTotalIncVat);
        sumProfitTotalIncVatHeader.setAskField(productData.sumProfitTotalIncVat);

        sumDiscTotalExcVatHeader = findViewById(R.id.txvHdrSumDiscTotalExcVat);
        sumDiscTotalExcVatHeader.setAskField(productData.sumDiscTotalExcVat);
        
        sumPurchaseTotalExcVatHeader = findViewById(R.id.txvHdrSumPurchaseTotalExcVat);
        sumPurchaseTotalExcVatHeader.setAskField(productData.sumPurchaseTotalExcVat);

        sumSaleTotalExcVatHeader = findViewById(R.id.txvHdrSumSaleTotalExcVat);
        sumSaleTotalExcVatHeader.setAskField(productData.sumSaleTotalExcVat);

        sumProfitTotalExcVatHeader = findViewById(R.id.txvHdrSumProfitTotalExcVat);
        sumProfitTotalExcVatHeader.setAskField(productData.sumProfitTotalExcVat);

        sumVatTotalHeader = findViewById(R.id.txvHdrSumVatTotal);
        sumVatTotalHeader.setAskField(productData.sumVatTotal);

        category1Header = findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(productData.category1);

        category2Header = findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(productData.category2);

        category3Header = findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(productData.category3);

        category4Header = findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(productData.category4);

        category5Header = findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(productData.category5);

        category6Header = findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(productData.category6);
        
        // Footers are tied to headers, not directly to query fields, so pairing a footer with the
        // wrong header attaches it to another column.
        sumQuanFooter = findViewById(R.id.txvFtrSumQuan);
        sumQuanFooter.setAskTextViewHeader(sumQuanHeader);

        sumSaleTotalIncVatFooter = findViewById(R.id.txvFtrSumSaleTotalIncVat);
        sumSaleTotalIncVatFooter.setAskTextViewHeader(sumSaleTotalIncVatHeader);

        sumPurchaseTotalIncVatFooter = findViewById(R.id.txvFtrSumPurchaseTotalIncVat);
        sumPurchaseTotalIncVatFooter.setAskTextViewHeader(sumPurchaseTotalIncVatHeader);

        sumProfitTotalIncVatFooter = findViewById(R.id.txvFtrSumProfitTotalIncVat);
        sumProfitTotalIncVatFooter.setAskTextViewHeader(sumProfitTotalIncVatHeader);

        sumDiscTotalIncVatFooter = findViewById(R.id.txvFtrSumDiscTotalIncVat);
        sumDiscTotalIncVatFooter.setAskTextViewHeader(sumDiscTotalIncVatHeader);
        
        sumSaleTotalExcVatFooter = findViewById(R.id.txvFtrSumSaleTotalExcVat);
        sumSaleTotalExcVatFooter.setAskTextViewHeader(sumSaleTotalExcVatHeader);

        sumPurchaseTotalExcVatFooter = findViewById(R.id.txvFtrSumPurchaseTotalExcVat);
        sumPurchaseTotalExcVatFooter.setAskTextViewHeader(sumPurchaseTotalExcVatHeader);

        sumProfitTotalExcVatFooter = findViewById(R.id.txvFtrSumProfitTotalExcVat);
        sumProfitTotalExcVatFooter.setAskTextViewHeader(sumProfitTotalExcVatHeader);

        sumDiscTotalExcVatFooter = findViewById(R.id.txvFtrSumDiscTotalExcVat);
        sumDiscTotalExcVatFooter.setAskTextViewHeader(sumDiscTotalExcVatHeader);
        
        sumVatTotalFooter = findViewById(R.id.txvFtrSumVatTotal);
        sumVatTotalFooter.setAskTextViewHeader(sumVatTotalHeader);

        // A preliminary adapter supplies the filters used to prepare the query before the real adapter is built
        ReportListAdapter preAdapter = new ReportListAdapter(context, productData, null, true);
        // Runs the base class's BeforeCreateView1 filter stage on the preliminary adapter, using
        // the intent extras, before the query is prepared.
        initReport(getIntent().getExtras(), preAdapter, ReportBase.FilterStage.BeforeCreateView1);

        // prepare runs twice: first with no filters, then with the filters held by the preliminary
        // adapter. The order matters, because getFilters is read only after initReport has acted
        // on preAdapter.
        productData.prepare(context, null);
        productData.prepare(context, null, preAdapter.getFilters());

        // Unlike the preliminary adapter, this one is given the VAT-inclusive profit field and
        // false. It goes through the AfterCreateView stage before being bound.
        reportAdapter = new ReportListAdapter(context, productData, productData.sumProfitTotalIncVat, false);
        initReport(getIntent().getExtras(), reportAdapter, ReportBase.FilterStage.AfterCreateView);

        reportList = findViewById(R.id.lstReport);
        reportList.setTitleID(R.string.the_most_profitable_products);
        // Binding comes last, after the query has been prepared with filters and the adapter has
        // passed its filter stage.
        bindReportList(reportList, reportAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so the category headers are bound again
        // whenever the activity returns to the foreground; T1 to T6 pair one-to-one with
        // category1Header to category6Header.
        Category.bindCategoryHeader(context, category1Header, Category.CategoryType.T1);
        Category.bindCategoryHeader(context, category2Header, Category.CategoryType.T2);
        Category.bindCategoryHeader(context, category3Header, Category.CategoryType.T3);
        Category.bindCategoryHeader(context, category4Header, Category.CategoryType.T4);
        Category.bindCategoryHeader(context, category5Header, Category.CategoryType.T5);
        Category.bindCategoryHeader(context, category6Header, Category.CategoryType.T6);
    }
}
