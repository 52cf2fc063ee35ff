/*
 * Shows a month-by-month profit report. Each row is a period with summed quantity and sales,
 * purchase, profit and discount totals, both with and without VAT, plus a VAT total. Headers are
 * bound to fields of a MonthlyProfitQuery, and footers take those headers to total their columns.
 * Intent extras are applied first to a throwaway sum adapter whose filter loads the query. A row
 * adapter over the loaded query, keyed by period, then gets the extras at a later stage and is
 * bound to the list.
 */
package activity.report;

import data.core.BaseQuery;
import data.report.query.MonthlyProfitQuery;

import activity.report.base.BaseReportActivity;
import activity.report.base.ReportBase;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import listView.RprTotalProfitMonthByMonthListView;

import listView.adapter.ReportListAdapter;

import other.AppConfig;
import other.AppConfig.ActivityName;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprMonthlyProfit extends BaseReportActivity {

    @Override
    public String getActivityKey() {
        return activityName.getKey();
    }
    /**
     * Public and assigned only at the end of onCreate, so it stays null until the view lookup
     * there.
     */
    public RprTotalProfitMonthByMonthListView reportList;
    private ReportListAdapter listAdapter;

    /**
     * Built with the activity so headers can bind to its fields in onCreate; it is filled only
     * after the extras are applied.
     */
    private MonthlyProfitQuery reportData = new MonthlyProfitQuery();

    private AskTextViewLvHeader headerMonthNameYear;
    private AskTextViewLvHeader headerSumQuan;
    private AskTextViewLvHeader headerSaleTotalIncVat;
    private AskTextViewLvHeader headerPurchaseTotalIncVat;
    private AskTextViewLvHeader headerProfitTotalIncVat;
    private AskTextViewLvHeader headerDiscTotalIncVat;
    private AskTextViewLvHeader headerSaleTotalExcVat;
    private AskTextViewLvHeader headerPurchaseTotalExcVat;
    private AskTextViewLvHeader headerProfitTotalExcVat;
    private AskTextViewLvHeader headerDiscTotalExcVat;
    private AskTextViewLvHeader headerVatTotal;
    private AskTextViewLvFooter footerQuan;
    private AskTextViewLvFooter footerSaleTotalIncVat;
    private AskTextViewLvFooter footerPurchaseTotalIncVat;
    private AskTextViewLvFooter footerProfitTotalIncVat;
    private AskTextViewLvFooter footerDiscTotalIncVat;

    private AskTextViewLvFooter footerSaleTotalExcVat;
    private AskTextViewLvFooter footerPurchaseTotalExcVat;
    private AskTextViewLvFooter footerProfitTotalExcVat;
    private AskTextViewLvFooter footerDiscTotalExcVat;
    private AskTextViewLvFooter footerVatTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, like the content view, so base setup and getActivityKey
        // already have this report's name.
        activityName = ActivityName.A28;
        // The Ads edition gets the layout with the ads suffix; Mercenary and forTurkiye share the
        // plain layout. Each must define all ids looked up below.
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_rpr_monthly_profitads);
                break;
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_rpr_monthly_profit);
                break;
        }

        super.onCreate(savedInstanceState);

        //Initialize the header textviews.
        headerMonthNameYear = findViewById(R.id.txvHdrMonthNameYear);
        headerMonthNameYear.setAskField(reportData.period);//Kullanýcýnýn görebilmesini istediðiniz alan için buraya kaynaðý girin.

        // Header bindings all happen before any footer is created, because footers receive header
        // objects, not query fields.
        headerSumQuan = findViewById(R.id.txvHdrSumQuan);
        headerSumQuan.setAskField(reportData.sumQuan);

        headerDiscTotalIncVat = findViewById(R.id.txvHdrSumDiscTotalIncVat);
        headerDiscTotalIncVat.setAskField(reportData.sumDiscTotalIncVat);

        headerPurchaseTotalIncVat = findViewById(R.id.txvHdrSumPurchaseTotalIncVat);
        headerPurchaseTotalIncVat.setAskField(reportData.sumPurchaseTotalIncVat);

        headerSaleTotalIncVat = findViewById(R.id.txvHdrSumSaleTotalIncVat);
        headerSaleTotalIncVat.setAskField(reportData.sumSaleTotalIncVat);

        headerProfitTotalIncVat = findViewById(R.id.txvHdrSumProfitTotalIncVat);
        headerProfitTotalIncVat.setAskField(reportData.sumProfitTotalIncVat);

        headerDiscTotalExcVat = findViewById(R.id.txvHdrSumDiscTotalExcVat);
        headerDiscTotalExcVat.setAskField(reportData.sumDiscTotalExcVat);

        headerPurchaseTotalExcVat = findViewById(R.id.txvHdrSumPurchaseTotalExcVat);
        headerPurchaseTotalExcVat.setAskField(reportData.sumPurchaseTotalExcVat);

        headerSaleTotalExcVat = findViewById(R.id.txvHdrSumSaleTotalExcVat);
        headerSaleTotalExcVat.setAskField(reportData.sumSaleTotalExcVat);

        headerProfitTotalExcVat = findViewById(R.id.txvHdrSumProfitTotalExcVat);
        headerProfitTotalExcVat.setAskField(reportData.sumProfitTotalExcVat);

        headerVatTotal = findViewById(R.id.txvHdrSumVatTotal);
        headerVatTotal.setAskField(reportData.sumVatTotal);

        //Initialize the footerQuantity textviews.
        //veri tipi int olan alanların footerlerini oluşturdup kaynk olarak header textview larımızı koyuyoruz.
        footerQuan = findViewById(R.id.txvFtrSumQuan);
        // Each footer follows the column of the header it is given. For example, footerQuan
        // follows headerSumQuan, which is bound to reportData.sumQuan. The month-name column gets
        // no footer.
        footerQuan.setAskTextViewHeader(headerSumQuan);

        footerSaleTotalIncVat = findViewById(R.id.txvFtrSumSaleTotalIncVat);
        footerSaleTotalIncVat.setAskTextViewHeader(headerSaleTotalIncVat);

        footerPurchaseTotalIncVat = findViewById(R.id.txvFtrSumPurchaseTotalIncVat);
        footerPurchaseTotalIncVat.setAskTextViewHeader(headerPurchaseTotalIncVat);

        footerProfitTotalIncVat = findViewById(R.id.txvFtrSumProfitTotalIncVat);
        footerProfitTotalIncVat.setAskTextViewHeader(headerProfitTotalIncVat);

        footerDiscTotalIncVat = findViewById(R.id.txvFtrSumDiscTotalIncVat);
        footerDiscTotalIncVat.setAskTextViewHeader(headerDiscTotalIncVat);

        footerSaleTotalExcVat = findViewById(R.id.txvFtrSumSaleTotalExcVat);
        footerSaleTotalExcVat.setAskTextViewHeader(headerSaleTotalExcVat);

        footerPurchaseTotalExcVat = findViewById(R.id.txvFtrSumPurchaseTotalExcVat);
        footerPurchaseTotalExcVat.setAskTextViewHeader(headerPurchaseTotalExcVat);

        footerProfitTotalExcVat = findViewById(R.id.txvFtrSumProfitTotalExcVat);
        footerProfitTotalExcVat.setAskTextViewHeader(headerProfitTotalExcVat);

        footerDiscTotalExcVat = findViewById(R.id.txvFtrSumDiscTotalExcVat);
        footerDiscTotalExcVat.setAskTextViewHeader(headerDiscTotalExcVat);

        footerVatTotal = findViewById(R.id.txvFtrSumVatTotal);
        footerVatTotal.setAskTextViewHeader(headerVatTotal);

        //Create an filtered object and adapter. The adapter will contain the report's rows with total values.
        ReportListAdapter sumAdapter = new ReportListAdapter(activityContext, new BaseQuery(""), null, true);
        // The "SPP" prefix is set on the totals adapter, which is never bound to a view; only its
        // filter is used, in loadData below.
        sumAdapter.setSumPrefix("SPP");

        // A null extras bundle, from an intent without extras, is passed through unchanged. This
        // runs before getFilter is read, so the query loads with the filter left by the extras.
        applyExtras(getIntent().getExtras(), sumAdapter, ReportBase.CreateStage.BeforeCreateView1);
        // The query is initialized before it loads, with null as the second argument of both
        // calls; the sum adapter's filter is its only selection input.
        reportData.initialize(activityContext, null);
        reportData.loadData(activityContext, null, sumAdapter.getFilter());

        //Create an filtered object and adapter. The adapter will contain the report's rows.
        listAdapter = new ReportListAdapter(activityContext, reportData, reportData.period, true);
        // Extras are applied again, now to the row adapter at the AfterCreateView stage, after the
        // query has been loaded.
        applyExtras(getIntent().getExtras(), listAdapter, ReportBase.CreateStage.AfterCreateView);
        reportList = findViewById(R.id.lstReport);
        // The title resource is set on the list before bindList attaches the row adapter.
        reportList.setTitleID(R.string.monthly_profit_and_cost);
        bindList(reportList, listAdapter);

    }
}
