/*
 * Search form for the profit and cost sale report: it collects a date and time range, transaction
 * type, payment type, sale and discount total ranges and price types, and turns each choice into a
 * filter stored under ActRprSaleProfit. When search is pressed, the listener builds each clause
 * with a "?" placeholder and its argument, all at the AfterCreateView stage, then calls
 * finishSearch. The reset handler runs the base clearing and then reselects the two "all" radio
 * choices. On pause the four date and time pickers save their state.
 */
package activity.report;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import data.table.report.ReportColumns;

import model.SaleTransaction;

import other.AppConfig;

import ui.AskCheckBox;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskNumEditDouble;
import ui.AskRadioButton;

import activity.report.base.ReportBase;
import activity.report.base.ReportBase.ClearChecksBase;
import activity.report.base.ReportBase.ReportClickBase;
import activity.report.base.ReportBase.FilterStage;

public class ActRprSaleProfitCon extends ReportBase {
    /**
     * Start and end pickers feed one DateFilter over the dateTime column.
     */
    private AskComboDate startDatePicker, endDatePicker;
    private AskComboTime startTimePicker, endTimePicker;
    /**
     * Three radios per group; the "all" choice in each group adds no filter.
     */
    private AskRadioButton allTransactionRadio, saleRadio, returnRadio,
            allCollectionRadio, cashRadio, creditRadio;
    /**
     * The pattern of these three boxes picks one of seven priceType conditions, or none.
     */
    private AskCheckBox priceType1Check, priceType2Check, priceType3Check;
    /**
     * Sale bounds apply to saleTotalIncVat and discount bounds to discTotalIncVat, both
     * VAT-inclusive columns.
     */
    private AskNumEditDouble startSaleTotalEdit, endSaleTotalEdit,
            startDiscountTotalEdit, endDiscountTotalEdit;

    @Override
    public String getActivityTitle() {
        return activityName.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityName = AppConfig.ActivityName.A26;
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_rpr_sale_profit_conads);
                break;
            case forTurkiye:
                setContentView(R.layout.act_rpr_sale_profit_con);
                break;
            case Mercenary:
                setContentView(R.layout.act_rpr_sale_profit_con);
                break;
        }
        super.onCreate(savedInstanceState);

        setTitle(R.string.sale_list_with_profit_and_cost);

        startDatePicker = (AskComboDate) findViewById(R.id.cmbStartDate);
        endDatePicker = (AskComboDate) findViewById(R.id.cmbEndDate);
        startTimePicker = (AskComboTime) findViewById(R.id.cmbStartTime);
        endTimePicker = (AskComboTime) findViewById(R.id.cmbEndTime);
        allTransactionRadio = (AskRadioButton) findViewById(R.id.radAllTransaction);
        saleRadio = (AskRadioButton) findViewById(R.id.radSale);
        returnRadio = (AskRadioButton) findViewById(R.id.radReturn);
        cashRadio = (AskRadioButton) findViewById(R.id.radCash);
        creditRadio = (AskRadioButton) findViewById(R.id.radCredit);
        allCollectionRadio = (AskRadioButton) findViewById(R.id.radAllCollection);
        priceType1Check = (AskCheckBox) findViewById(R.id.chkPriceType1);
        priceType2Check = (AskCheckBox) findViewById(R.id.chkPriceType2);
        priceType3Check = (AskCheckBox) findViewById(R.id.chkPriceType3);
        startSaleTotalEdit = (AskNumEditDouble) findViewById(R.id.edtStartSaleTotal);
        endSaleTotalEdit = (AskNumEditDouble) findViewById(R.id.edtEndSaleTotal);
        startDiscountTotalEdit = (AskNumEditDouble) findViewById(R.id.edtStartDiscountTotal);
        endDiscountTotalEdit = (AskNumEditDouble) findViewById(R.id.edtEndDiscountTotal);
        // The listener is kept in resetListener as well as registered on the button.
        resetButton.setOnClickListener(resetListener = new ResetListener());

        // The report class given here is where every filter in SearchListener is stored, so this
        // class must be the one that reads them at AfterCreateView.
        searchButton.setOnClickListener(searchListener = new SearchListener(ActRprSaleProfit.class));
    }

    /**
     * Turns the current form state into report filters when search is pressed.
     */
    private class SearchListener extends ReportClickBase {

        public SearchListener(Class<?> reportClass) {
            super(reportClass);
        }

        @Override
        public void onClick(View view) {
            // The base handler runs before any filter is added.
            super.onClick(view);
            // Used only for its column names in the clauses below.
            ReportColumns columns = new ReportColumns();

            // The date filter is applied first, then the other conditions follow.
            new DateFilter(getReportClass(), columns.dateTime,
                    startDatePicker, endDatePicker, startTimePicker,
                    endTimePicker).apply(FilterStage.AfterCreateView);

            // Sale or Return adds a transType equality; with the "all" radio no transType filter
            // is added.
            if (saleRadio.isChecked()) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.transType + "=?", String.valueOf(SaleTransaction.TransactionType.Sale));
            } else if (returnRadio.isChecked()) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.transType + "=?", String.valueOf(SaleTransaction.TransactionType.Return));
            }
            // The same pattern for payment: Cash or Credit adds a paymentType equality, "all" adds
            // none.
            if (cashRadio.isChecked()) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.paymentType + "=?", String.valueOf(SaleTransaction.PaymentType.Cash));
            } else if (creditRadio.isChecked()) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.paymentType + "=?", String.valueOf(SaleTransaction.PaymentType.Credit));
            }

            // Each clause text comes from the edit itself, and the edit's own value string is
            // passed as the argument.
            addFilter(getReportClass(), FilterStage.AfterCreateView, startSaleTotalEdit.startClause(FilterStage.AfterCreateView, columns.saleTotalIncVat), startSaleTotalEdit.getValueStr());
            addFilter(getReportClass(), FilterStage.AfterCreateView, endSaleTotalEdit.endClause(FilterStage.AfterCreateView, columns.saleTotalIncVat), endSaleTotalEdit.getValueStr());
            addFilter(getReportClass(), FilterStage.AfterCreateView, startDiscountTotalEdit.startClause(FilterStage.AfterCreateView, columns.discTotalIncVat), startDiscountTotalEdit.getValueStr());
            addFilter(getReportClass(), FilterStage.AfterCreateView, endDiscountTotalEdit.endClause(FilterStage.AfterCreateView, columns.discTotalIncVat), endDiscountTotalEdit.getValueStr());

            // No box checked gives priceType<0; one box gives equality to its number, so only box
            // 2 gives priceType=2; all three checked matches none of the seven tests, so no
            // priceType filter is added.
            if ((!priceType1Check.isChecked()) && (!priceType2Check.isChecked()) && (!priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "<?", "0");
            }
            if ((priceType1Check.isChecked()) && (!priceType2Check.isChecked()) && (!priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "=?", "1");
            }
            if ((!priceType1Check.isChecked()) && (priceType2Check.isChecked()) && (!priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "=?", "2");
            }
            if ((!priceType1Check.isChecked()) && (!priceType2Check.isChecked()) && (priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "=?", "3");
            }
            // Two boxes checked excludes the third number: boxes 2 and 3 give priceType<>1, and
            // boxes 1 and 3 give priceType<>2.
            if ((!priceType1Check.isChecked()) && (priceType2Check.isChecked()) && (priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "<>?", "1");
            }
            if ((priceType1Check.isChecked()) && (!priceType2Check.isChecked()) && (priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "<>?", "2");
            }
            if ((priceType1Check.isChecked()) && (priceType2Check.isChecked()) && (!priceType3Check.isChecked())) {
                addFilter(getReportClass(), FilterStage.AfterCreateView, columns.priceType + "<>?", "3");
            }

            // Called after every filter has been added.
            finishSearch();
        }
    }

    /**
     * Reset keeps the base clearing and adds the radio defaults.
     */
    private class ResetListener extends ClearChecksBase {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Reselects the "all" choices, which are the branches in SearchListener that add no
            // transType or paymentType filter.
            allTransactionRadio.setChecked(true);
            allCollectionRadio.setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after super.onPause; the four pickers save their state here on each pause.
        startDatePicker.saveState();
        endDatePicker.saveState();
        startTimePicker.saveState();
        endTimePicker.saveState();
    }
}
