/*
 * Shows a day-by-day profit report. One list row per period holds quantity, sales, purchase,
 * profit and discount totals with and without VAT, plus a VAT total. Eleven header views are each
 * bound to a field of a DailyProfitQuery. Ten footers are tied to the header of the column they
 * total. A separate sum adapter, built on an empty BaseQuery, is given the intent extras first,
 * and its filter is then used to load the query. A second adapter over the loaded query, keyed by
 * period, receives the extras again at a later stage and is bound to the list view.
 */
package activity.report;

import data.core.BaseQuery;
import data.report.query.DailyProfitQuery;

import activity.report.base.BaseReportActivity;
import activity.report.base.ReportBase;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import listView.RprTotalProfitDayByDayListView;

import listView.adapter.ReportListAdapter;

import other.AppConfig;
import other.AppConfig.ActivityName;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprDailyProfit extends BaseReportActivity {

    @Override
    public String getActivityKey() {
        return activityName.getKey();
    }
    /**
     * Public, unlike the other fields; it is looked up and bound only at the end of onCreate, so
     * it is null until then.
     */
    public RprTotalProfitDayByDayListView reportList;
    private ReportListAdapter listAdapter;

    /**
     * Created with the activity, so its fields exist when the headers are bound in onCreate; it is
     * loaded only after the extras have been applied.
     */
    private DailyProfitQuery reportData = new DailyProfitQuery();

    private AskTextViewLvHeader headerDate;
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
        // Assigned before super.onCreate so the base setup, and getActivityKey, see this report's
        // name.
        activityName = ActivityName.A27;
        // The Ads edition uses the layout with the ads suffix; Mercenary and forTurkiye share the
        // plain one. Both layouts must provide every view id looked up below.
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_rpr_daily_profitads);
                break;
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_rpr_daily_profit);
                break;
        }

        super.onCreate(savedInstanceState);

        //Initialize the header textviews.
        headerDate = findViewById(R.id.txvHdrDate);//filtrelenen tabloda tarihe göre buna oluþturulacak tarih alaný için kaynak ayarladýk.
        headerDate.setAskField(reportData.period);//Kullanýcýnýn görebilmesini istediðiniz alan için buraya kaynaðý girin.
        // Every header is bound to its query field here, before the footer section, because each
        // footer is handed a header object rather than a field.
        headerSumQuan = findViewById(R.id.txvHdrSumQuan);
        headerSumQuan.setAskField(reportData.sumQuan);//Kullanýcýnýn görebilmesini istediðiniz alan için buraya kaynaðý girin.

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
        //Veri tipi integer olan bir alanýn footerýný(listenin en altýnda gösterilen toplam vs) oluþturmuþ olduk biz de buna ait.
        footerQuan = findViewById(R.id.txvFtrSumQuan);
        // footerQuan follows headerSumQuan, which is bound to reportData.sumQuan. Each footer
        // therefore totals the column its header names. The date column has no footer.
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
        // Rows in this totals adapter are marked with the "SPP" prefix; the adapter is never bound
        // to a view here and is used only for its filter.
        sumAdapter.setSumPrefix("SPP");

        // getExtras can be null when the intent carries no extras, and it is passed on as is. This
        // stage runs before the filter is read, so loadData gets the filter as it stands after the
        // extras are applied.
        applyExtras(getIntent().getExtras(), sumAdapter, ReportBase.CreateStage.BeforeCreateView1);
        // initialize is called before loadData, with a null second argument in both calls; the
        // filter from the sum adapter is the only selection input.
        reportData.initialize(activityContext, null);
        reportData.loadData(activityContext, null, sumAdapter.getFilter());

        //Create an filtered object and adapter. The adapter will contain the report's rows.
        //listadapter oluşturuyoruz.
        listAdapter = new ReportListAdapter(activityContext, reportData, reportData.period, true);
        // The same extras are applied a second time, now to the row adapter at the AfterCreateView
        // stage, once the query has already been loaded.
        applyExtras(getIntent().getExtras(), listAdapter, ReportBase.CreateStage.AfterCreateView);
        //Raporun listesini burada bağlıyoruz.
        reportList = findViewById(R.id.lstReport);
        // The title string is set before bindList attaches the adapter.
        reportList.setTitleID(R.string.daily_profit_and_cost);
        bindList(reportList, listAdapter);

    }
}
