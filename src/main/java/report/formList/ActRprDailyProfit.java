/*
 * Shows a day-by-day profit report in a list. onCreate points eleven column headers at columns of
 * one TotalProfitDayByDayView and links ten footers to those headers. It then turns the intent
 * extras into a where clause through a throwaway ListRow, drops and recreates the view with that
 * clause, and binds a ListRow over the recreated view to the list. The view must be recreated
 * before the adapter is built, and each header must exist before the footer that points at it.
 */
package report.formList;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import app.columns.TotalProfitDayByDayView;

import app.list.ListRow;

import app.view.BaseView;

import other.AppEnums.ActivityId;

import report.formList.listView.RprTotalProfitDayByDayListView;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import forms.BaseFormActivity.LoadStage;

import reportforms.ReportActivity;

import _core.formList.listView.ListDataSource;

/**
 * Report screen whose whole setup happens in onCreate; it keeps the header and footer views as
 * fields and adds no other lifecycle handling.
 */
public class ActRprDailyProfit extends ReportActivity {
    private AskTextViewLvHeader dateHeader;
    private AskTextViewLvHeader quantityHeader;
    private AskTextViewLvHeader discountTotalIncVatHeader;
    private AskTextViewLvHeader purchaseTotalIncVatHeader;
    private AskTextViewLvHeader saleTotalIncVatHeader;
    private AskTextViewLvHeader profitTotalIncVatHeader;
    private AskTextViewLvHeader discountTotalExcVatHeader;
    private AskTextViewLvHeader purchaseTotalExcVatHeader;
    private AskTextViewLvHeader saleTotalExcVatHeader;
    private AskTextViewLvHeader profitTotalExcVatHeader;
    private AskTextViewLvHeader vatTotalHeader;
    private AskTextViewLvFooter quantityFooter;
    private AskTextViewLvFooter saleTotalIncVatFooter;
    private AskTextViewLvFooter purchaseTotalIncVatFooter;
    private AskTextViewLvFooter profitTotalIncVatFooter;
    private AskTextViewLvFooter discountTotalIncVatFooter;
    private AskTextViewLvFooter saleTotalExcVatFooter;
    private AskTextViewLvFooter purchaseTotalExcVatFooter;
    private AskTextViewLvFooter profitTotalExcVatFooter;
    private AskTextViewLvFooter discountTotalExcVatFooter;
    private AskTextViewLvFooter vatTotalFooter;

    public RprTotalProfitDayByDayListView listView;
    /**
     * Holds the column objects the headers are given and is the view the adapter reads, so headers
     * and rows share the same columns; onCreate recreates it before the adapter is built.
     */
    private TotalProfitDayByDayView dailyProfitData = new TotalProfitDayByDayView();
    private ListRow listAdapter;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getFolderName dereferences displayMode, so it is assigned before super.onCreate and
        // before anything can ask for the folder name.
        displayMode = ActivityId.A27;
        setContentView(R.layout.act_rpr_daily_profit);

        super.onCreate(savedInstanceState);
        // Each header gets the matching column of dailyProfitData; the date header is the only one
        // left without a footer below.
        dateHeader = findViewById(R.id.txvHdrDate);
        dateHeader.setAskField(dailyProfitData.dateColumn);

        quantityHeader = findViewById(R.id.txvHdrSumQuan);
        quantityHeader.setAskField(dailyProfitData.sumQuantityColumn);

        discountTotalIncVatHeader = findViewById(R.id.txvHdrSumDiscTotalIncVat);
        discountTotalIncVatHeader.setAskField(dailyProfitData.sumDiscountTotalIncVatColumn);

        purchaseTotalIncVatHeader = findViewById(R.id.txvHdrSumPurchaseTotalIncVat);
        purchaseTotalIncVatHeader.setAskField(dailyProfitData.sumPurchaseTotalIncVatColumn);

        saleTotalIncVatHeader = findViewById(R.id.txvHdrSumSaleTotalIncVat);
        saleTotalIncVatHeader.setAskField(dailyProfitData.sumSaleTotalIncVatColumn);

        profitTotalIncVatHeader = findViewById(R.id.txvHdrSumProfitTotalIncVat);
        profitTotalIncVatHeader.setAskField(dailyProfitData.sumProfitTotalIncVatColumn);

        discountTotalExcVatHeader = findViewById(R.id.txvHdrSumDiscTotalExcVat);
        discountTotalExcVatHeader.setAskField(dailyProfitData.sumDiscountTotalExcVatColumn);

        purchaseTotalExcVatHeader = findViewById(R.id.txvHdrSumPurchaseTotalExcVat);
        purchaseTotalExcVatHeader.setAskField(dailyProfitData.sumPurchaseTotalExcVatColumn);

        saleTotalExcVatHeader = findViewById(R.id.txvHdrSumSaleTotalExcVat);
        saleTotalExcVatHeader.setAskField(dailyProfitData.sumSaleTotalExcVatColumn);

        profitTotalExcVatHeader = findViewById(R.id.txvHdrSumProfitTotalExcVat);
        profitTotalExcVatHeader.setAskField(dailyProfitData.sumProfitTotalExcVatColumn);

        vatTotalHeader = findViewById(R.id.txvHdrSumVatTotal);
        vatTotalHeader.setAskField(dailyProfitData.sumSaleVatTotalColumn);

        // Footers are linked to a header rather than to a column, so each must come after its
        // header is looked up and bound; the ten footers cover every header except the date.
        quantityFooter = findViewById(R.id.txvFtrSumQuan);
        quantityFooter.setAskTextViewHeader(quantityHeader);

        saleTotalIncVatFooter = findViewById(R.id.txvFtrSumSaleTotalIncVat);
        saleTotalIncVatFooter.setAskTextViewHeader(saleTotalIncVatHeader);

        purchaseTotalIncVatFooter = findViewById(R.id.txvFtrSumPurchaseTotalIncVat);
        purchaseTotalIncVatFooter.setAskTextViewHeader(purchaseTotalIncVatHeader);

        profitTotalIncVatFooter = findViewById(R.id.txvFtrSumProfitTotalIncVat);
        profitTotalIncVatFooter.setAskTextViewHeader(profitTotalIncVatHeader);

        discountTotalIncVatFooter = findViewById(R.id.txvFtrSumDiscTotalIncVat);
        discountTotalIncVatFooter.setAskTextViewHeader(discountTotalIncVatHeader);

        saleTotalExcVatFooter = findViewById(R.id.txvFtrSumSaleTotalExcVat);
        saleTotalExcVatFooter.setAskTextViewHeader(saleTotalExcVatHeader);

        purchaseTotalExcVatFooter = findViewById(R.id.txvFtrSumPurchaseTotalExcVat);
        purchaseTotalExcVatFooter.setAskTextViewHeader(purchaseTotalExcVatHeader);

        profitTotalExcVatFooter = findViewById(R.id.txvFtrSumProfitTotalExcVat);
        profitTotalExcVatFooter.setAskTextViewHeader(profitTotalExcVatHeader);

        discountTotalExcVatFooter = findViewById(R.id.txvFtrSumDiscTotalExcVat);
        discountTotalExcVatFooter.setAskTextViewHeader(discountTotalExcVatHeader);

        vatTotalFooter = findViewById(R.id.txvFtrSumVatTotal);
        vatTotalFooter.setAskTextViewHeader(vatTotalHeader);

        // Temporary source that only turns the intent extras into a where clause for the report query
        final ListDataSource dataSource = new ListRow(activity, new BaseView(""), null, true);
        // The alias is set before the extras are applied, so it is in place when the where literal
        // is built from this source.
        dataSource.setTableAlias("SPP");
        // The same extras are read twice: here at the BeforeCreateView1 stage to shape the query,
        // and again on the real adapter at the AfterCreateView stage.
        applyExtras(getIntent().getExtras(), dataSource, LoadStage.BeforeCreateView1);

        // The view is dropped and created again here, once, with the where
        // literal built from the extras above.
        dailyProfitData.drop(activity, null);
        // buildWhereLiteral is read from the throwaway source after applyExtras, so the recreated
        // view holds only the rows those extras select.
        dailyProfitData.createView(activity, null, dataSource.buildWhereLiteral());

        // The adapter is built only after createView, so it reads the recreated view; dateColumn
        // is passed as its column argument.
        listAdapter = new ListRow(activity, dailyProfitData, dailyProfitData.dateColumn, true);
        applyExtras(getIntent().getExtras(), listAdapter, LoadStage.AfterCreateView);

        listView = findViewById(R.id.lstReport);
        listView.setTitleID(R.string.daily_profit_and_cost);
        // Binding comes last, after the adapter has had its AfterCreateView extras applied and the
        // list has its title.
        bindListView(listView, listAdapter);
    }
}
