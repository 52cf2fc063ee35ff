/*
 * Shows the sale report with profit and cost: it picks a layout for the current edition, binds
 * each column header in the layout to a column of one ReportColumns instance, and ties each totals
 * footer to its header. It then builds a ReportListAdapter over those columns and hands it the
 * filters carried in the launching intent's extras at the AfterCreateView stage, which is the
 * stage the search screen in ActRprSaleProfitCon uses when it stores them. Finally it binds the
 * adapter to the report list view.
 */
package activity.report;

import data.table.report.ReportColumns;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import listView.RprSaleProfitListView;
import listView.adapter.ReportListAdapter;

import other.AppConfig;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import activity.report.base.BaseReportActivity;
import activity.report.base.ReportBase.FilterStage;

public class ActRprSaleProfit extends BaseReportActivity {

    /**
     * The one column set given both to the headers and to the adapter, so headers and rows refer
     * to the same column objects.
     */
    private ReportColumns columns = new ReportColumns();
    private ReportListAdapter listAdapter;
    /**
     * Fourteen headers, one per report column, each bound to its column in onCreate.
     */
    private AskTextViewLvHeader dateTimeHeader, transNameHeader,
            collectNameHeader, saleTotalIncVatHeader, saleTotalExcVatHeader,
            discRateHeader, discTotalIncVatHeader, discTotalExcVatHeader,
            vatTotalHeader, saleNoHeader, purchaseTotalIncVatHeader,
            purchaseTotalExcVatHeader, profitTotalIncVatHeader,
            profitTotalExcVatHeader;
    /**
     * Only nine footers exist: the date, transaction name, collection name, discount rate and sale
     * number columns get no footer; each remaining amount column has one.
     */
    private AskTextViewLvFooter saleTotalIncVatFooter, discTotalIncVatFooter,
            saleTotalExcVatFooter, discTotalExcVatFooter, vatTotalFooter,
            purchaseTotalExcVatFooter, purchaseTotalIncVatFooter,
            profitTotalIncVatFooter, profitTotalExcVatFooter;
    /**
     * Public, unlike the other views.
     */
    public RprSaleProfitListView listView;

    @Override
    public String getActivityTitle() {
        return activityName.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class and getActivityTitle see this activity's
        // name from the start.
        activityName = AppConfig.ActivityName.A25;
        // The Ads edition has its own layout; forTurkiye and Mercenary share one.
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_rpr_sale_profitads);
                break;
            case forTurkiye:
                setContentView(R.layout.act_rpr_sale_profit);
                break;
            case Mercenary:
                setContentView(R.layout.act_rpr_sale_profit);
                break;
        }
        // Runs after setContentView, so the layout is already in place when the base onCreate
        // runs.
        super.onCreate(savedInstanceState);

        dateTimeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime);
        // Each header is given the matching field of columns; the header and column names always
        // pair up one to one.
        dateTimeHeader.setAskField(columns.dateTime);

        transNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTransName);
        transNameHeader.setAskField(columns.transName);
        collectNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrCollectName);
        collectNameHeader.setAskField(columns.collectName);
        saleTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleTotalIncVat);
        saleTotalIncVatHeader.setAskField(columns.saleTotalIncVat);
        saleTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleTotalExcVat);
        saleTotalExcVatHeader.setAskField(columns.saleTotalExcVat);
        discRateHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscRate);
        discRateHeader.setAskField(columns.discRate);
        discTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalIncVat);
        discTotalIncVatHeader.setAskField(columns.discTotalIncVat);
        discTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalExcVat);
        discTotalExcVatHeader.setAskField(columns.discTotalExcVat);
        vatTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatTotal);
        vatTotalHeader.setAskField(columns.vatTotal);
        saleNoHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleNo);
        saleNoHeader.setAskField(columns.saleNo);
        purchaseTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPurchaseTotalIncVat);
        purchaseTotalIncVatHeader.setAskField(columns.purchaseTotalIncVat);
        purchaseTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPurchaseTotalExcVat);
        purchaseTotalExcVatHeader.setAskField(columns.purchaseTotalExcVat);
        profitTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrProfitTotalIncVat);
        profitTotalIncVatHeader.setAskField(columns.profitTotalIncVat);
        profitTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrProfitTotalExcVat);
        profitTotalExcVatHeader.setAskField(columns.profitTotalExcVat);

        // Footers are wired after all headers are assigned, since each footer receives a header
        // reference; moving these lines above the header lookups would pass null.
        discTotalExcVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrDiscTotalExcVat);
        discTotalExcVatFooter.setAskTextViewHeader(discTotalExcVatHeader);
        discTotalIncVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrDiscTotalIncVat);
        discTotalIncVatFooter.setAskTextViewHeader(discTotalIncVatHeader);
        saleTotalExcVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrSaleTotalExcVat);
        saleTotalExcVatFooter.setAskTextViewHeader(saleTotalExcVatHeader);
        saleTotalIncVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrSaleTotalIncVat);
        saleTotalIncVatFooter.setAskTextViewHeader(saleTotalIncVatHeader);
        vatTotalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrVatTotal);
        vatTotalFooter.setAskTextViewHeader(vatTotalHeader);
        purchaseTotalIncVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrPurchaseTotalIncVat);
        purchaseTotalIncVatFooter.setAskTextViewHeader(purchaseTotalIncVatHeader);
        purchaseTotalExcVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrPurchaseTotalExcVat);
        purchaseTotalExcVatFooter.setAskTextViewHeader(purchaseTotalExcVatHeader);
        profitTotalIncVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrProfitTotalIncVat);
        profitTotalIncVatFooter.setAskTextViewHeader(profitTotalIncVatHeader);
        profitTotalExcVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrProfitTotalExcVat);
        profitTotalExcVatFooter.setAskTextViewHeader(profitTotalExcVatHeader);

        //create listAdapter and apply the report filters from the intent
        listAdapter = new ReportListAdapter(context, columns, columns.dateTime, true);
        // The extras hold the filters that the search screen stored for this class; only the
        // AfterCreateView stage is read here, matching the stage used when they were added.
        setupReport(getIntent().getExtras(), listAdapter, FilterStage.AfterCreateView);

        //init listView
        listView = (RprSaleProfitListView) findViewById(R.id.lstReport);
        // The list title is the same string resource that the search screen uses as its title.
        listView.setTitleID(R.string.sale_list_with_profit_and_cost);
        // Bound last, after the adapter has its filters.
        bindListView(listView, listAdapter);
    }
}
