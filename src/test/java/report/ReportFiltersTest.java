/*
 * Checks that each choice on a report condition screen narrows the rows and totals of the report
 * that the screen opens. Every test gets ReportRun's three sales through form. It then sets date
 * or time combos, radio buttons or the reset button, opens the report with show, and reads list
 * cells and footer texts. A form can be shown more than once, and its settings stay set between
 * shows, so later steps must clear what earlier steps set.
 */
package report;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static report.ReportRun.cells;
import static report.ReportRun.form;
import static report.ReportRun.show;
import static support.Steps.resetDatabase;
import static support.Steps.text;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.moasoftware.barcodeposfree.R;

import otherForm.ActMenu.ReportMenuItem;
import report.form.ActRprGeneralCon1;
import report.form.ActRprSaleProfitCon;
import report.formList.ActRprDailyProfit;
import report.formList.ActRprMonthlyProfit;
import report.formList.ActRprMostProfitableProduct;
import report.formList.ActRprProductTransaction;
import report.formList.ActRprSaleProfit;
import ui.AskComboDate;
import ui.AskComboTime;

/**
 * The condition screens' filters reach the reports: those applied to the finished view and those
 * built into the view the report creates.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFiltersTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of the test's first form call, which inserts the data only
        // when it finds no products.
        resetDatabase();
    }

    @Test
    public void dateRangeKeepsTheSalesOfThoseDays() {
        ActRprSaleProfitCon form = form(ActRprSaleProfitCon.class, ReportMenuItem.SaleProfitCost);
        ((AskComboDate) form.findViewById(R.id.cmbStartDate)).setDbDate("2024-01-10 00:00:00");
        ((AskComboDate) form.findViewById(R.id.cmbEndDate)).setDbDate("2024-01-10 00:00:00");
        // A start and end on the same day keep sales 1 and 2 of 2024-01-10 and drop the February
        // return.
        Activity report = show(form, ActRprSaleProfit.class);

        assertEquals(asList("1", "2"), cells(report, R.id.txvSaleNo));
        // The footer adds both sales of that day: 44 + 19.80 = 63.80.
        assertEquals("63.80", text(report, R.id.txvFtrSaleTotalIncVat));
    }

    @Test
    public void timeOfDayAndDateTimeBoundsFilterTheDailyReport() {
        // A start time of 12:00 holds for every day, so only sale 2 at 15:00 remains, giving
        // 19.80. Sale 1 at 09:30 and the return at 11:00 fall before it.
        ActRprGeneralCon1 form = form(ActRprGeneralCon1.class, ReportMenuItem.TotalProfitDayByDay);
        ((AskComboTime) form.findViewById(R.id.cmbStartTime)).setDbTime("2024-01-01 12:00:00");
        Activity report = show(form, ActRprDailyProfit.class);
        assertEquals(asList("19.80"), cells(report, R.id.txvSumSaleTotalIncVat));

        ((AskComboDate) form.findViewById(R.id.cmbEndDate)).setDbDate("2024-01-10 00:00:00");
        ((AskComboTime) form.findViewById(R.id.cmbEndTime)).setDbTime("2024-01-01 12:00:00");
        ((AskComboTime) form.findViewById(R.id.cmbStartTime)).triggerClear();
        // The same form is shown again, so the earlier start time would still apply. Clearing it
        // and bounding the end at 2024-01-10 12:00 leaves only sale 1 at 09:30, giving 44.00.
        report = show(form, ActRprDailyProfit.class);
        assertEquals(asList("44.00"), cells(report, R.id.txvSumSaleTotalIncVat));
    }

    @Test
    public void transactionTypeKeepsSalesOrReturns() {
        ActRprSaleProfitCon saleForm = form(ActRprSaleProfitCon.class, ReportMenuItem.SaleProfitCost);
        // Return keeps only sale 3.
        saleForm.findViewById(R.id.radReturn).performClick();
        Activity report = show(saleForm, ActRprSaleProfit.class);
        assertEquals(asList("3"), cells(report, R.id.txvSaleNo));
        // Sale 3's total is stored as 11 but is shown negated as -11.00.
        assertEquals("-11.00", text(report, R.id.txvFtrSaleTotalIncVat));

        ActRprGeneralCon1 productForm = form(ActRprGeneralCon1.class, ReportMenuItem.MostProfitableProduct);
        // Sale leaves out the return line. Apple keeps both sold units: 2 × (11 − 5.5) = 11. Bread
        // earns 22 − 11 + 19.8 − 11 = 19.8, so Bread ranks first.
        productForm.findViewById(R.id.radSale).performClick();
        report = show(productForm, ActRprMostProfitableProduct.class);
        assertEquals(asList("Bread", "Apple"), cells(report, R.id.txvProductName));
        assertEquals(asList("2.00", "2.00"), cells(report, R.id.txvSumQuan));
        // The profit footer is 19.8 + 11 = 30.80.
        assertEquals("30.80", text(report, R.id.txvFtrSumProfitTotalIncVat));
    }

    @Test
    public void paymentTypeKeepsCashOrCredit() {
        ActRprGeneralCon1 lineForm = form(ActRprGeneralCon1.class, ReportMenuItem.ProductTransaction);
        // Credit card keeps only sale 2, which is a single discounted Bread line of 19.80.
        lineForm.findViewById(R.id.radCreditCard).performClick();
        Activity report = show(lineForm, ActRprProductTransaction.class);
        assertEquals(asList("Bread"), cells(report, R.id.txvProductName));
        assertEquals("19.80", text(report, R.id.txvFtrSaleTotalIncVat));

        ActRprGeneralCon1 monthForm = form(ActRprGeneralCon1.class, ReportMenuItem.TotalProfitMonthByMonth);
        // Cash keeps sale 1 in January and the return in February.
        monthForm.findViewById(R.id.radCash).performClick();
        report = show(monthForm, ActRprMonthlyProfit.class);
        assertEquals(asList("44.00", "-11.00"), cells(report, R.id.txvSumSaleTotalIncVat));
        // The footer nets the two months: 44 − 11 = 33.00.
        assertEquals("33.00", text(report, R.id.txvFtrSumSaleTotalIncVat));
    }

    @Test
    public void resetButtonClearsTheConditions() {
        ActRprSaleProfitCon form = form(ActRprSaleProfitCon.class, ReportMenuItem.SaleProfitCost);
        form.findViewById(R.id.radReturn).performClick();
        ((AskComboDate) form.findViewById(R.id.cmbStartDate)).setDbDate("2024-02-01 00:00:00");
        ((AskComboTime) form.findViewById(R.id.cmbEndTime)).setDbTime("2024-01-01 10:00:00");
        // After reset, the return type, the February start date and the 10:00 end time no longer
        // apply.
        form.findViewById(R.id.btnReset).performClick();

        Activity report = show(form, ActRprSaleProfit.class);
        // With no conditions left, all three sales are listed.
        assertEquals(asList("1", "2", "3"), cells(report, R.id.txvSaleNo));
    }
}
