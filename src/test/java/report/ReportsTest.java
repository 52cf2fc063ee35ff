/*
 * Opens each report through its condition screen with default conditions on ReportRun's three
 * sales, and compares cells and footers with totals worked out by hand. Returns count negatively:
 * sale 3's stored total of 11 appears as -11.00 and its one Apple as -1.00. One test also exports
 * the sale report to CSV through the menu and a file-name result, then reads the written file.
 */
package report;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static report.ReportRun.cells;
import static report.ReportRun.form;
import static report.ReportRun.show;
import static support.Steps.idle;
import static support.Steps.resetDatabase;
import static support.Steps.text;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.moasoftware.barcodeposfree.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.AppStorage;
import app.base.BaseActivity;
import other.AppEnums;
import otherForm.ActFileName;
import otherForm.ActMenu.ReportMenuItem;
import report.form.ActRprGeneralCon1;
import report.form.ActRprGeneralCon2;
import report.form.ActRprSaleProfitCon;
import report.formList.ActRprDailyProfit;
import report.formList.ActRprInventory;
import report.formList.ActRprMonthlyProfit;
import report.formList.ActRprMostProfitableProduct;
import report.formList.ActRprProductTransaction;
import report.formList.ActRprSaleProfit;

/**
 * Each report from its condition screen on the data of ReportRun, against a hand computation.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() {
        // Runs before every test, so the first form call finds no products and inserts ReportRun's
        // rows.
        resetDatabase();
    }

    @Test
    public void saleListShowsEachSaleWithReturnsNegative() {
        Activity report = show(form(ActRprSaleProfitCon.class, ReportMenuItem.SaleProfitCost), ActRprSaleProfit.class);

        assertEquals(asList("1", "2", "3"), cells(report, R.id.txvSaleNo));
        assertEquals(asList("44.00", "19.80", "-11.00"), cells(report, R.id.txvSaleTotalIncVat));
        // Profit is sale total minus purchase: 44 − 22 = 22, 19.8 − 11 = 8.8, and −(11 − 5.5) =
        // −5.5.
        assertEquals(asList("22.00", "8.80", "-5.50"), cells(report, R.id.txvProfitTotalIncVat));
        // Footers net out the return: sales 44 + 19.8 − 11 = 52.80, VAT 4 + 1.8 − 1 = 4.80, and
        // purchases 22 + 11 − 5.5 = 27.50.
        assertEquals("52.80", text(report, R.id.txvFtrSaleTotalIncVat));
        assertEquals("2.20", text(report, R.id.txvFtrDiscTotalIncVat));
        assertEquals("4.80", text(report, R.id.txvFtrVatTotal));
        assertEquals("27.50", text(report, R.id.txvFtrPurchaseTotalIncVat));
        // Exc. VAT, sales of 40 + 18 − 10 = 48 less purchases of 20 + 10 − 5 = 25 gives 23.00.
        assertEquals("23.00", text(report, R.id.txvFtrProfitTotalExcVat));
    }

    @Test
    public void productTransactionsListEachLineAndSortByTheClickedHeader() {
        Activity report = show(form(ActRprGeneralCon1.class, ReportMenuItem.ProductTransaction), ActRprProductTransaction.class);

        // There is one row per sale line. The return line's quantity is negative, but its unit
        // price and unit VAT stay positive; 11 / 1.1 = 10 leaves VAT of 1.00.
        assertEquals(asList("2.00", "1.00", "1.00", "-1.00"), cells(report, R.id.txvQuan));
        assertEquals(asList("11.00", "22.00", "19.80", "11.00"), cells(report, R.id.txvDiscountedSalePrice));
        assertEquals(asList("1.00", "2.00", "1.80", "1.00"), cells(report, R.id.txvUnitVat));
        assertEquals("3.00", text(report, R.id.txvFtrQuan));
        assertEquals("52.80", text(report, R.id.txvFtrSaleTotalIncVat));
        // Line profits add up to 2 × 5.5 + 11 + 8.8 − 5.5 = 25.30. The discount exc. VAT is sale
        // 2's 20 − 18 = 2.00.
        assertEquals("25.30", text(report, R.id.txvFtrProfitTotalIncVat));
        assertEquals("2.00", text(report, R.id.txvFtrDiscTotalExcVat));

        // One click on the header sorts that column from highest to lowest, so 22.00 comes first.
        report.findViewById(R.id.txvHdrDiscountedSalePrice).performClick();
        assertEquals(asList("22.00", "19.80", "11.00", "11.00"), cells(report, R.id.txvDiscountedSalePrice));
    }

    @Test
    public void mostProfitableProductsComeHighestProfitFirst() {
        Activity report = show(form(ActRprGeneralCon1.class, ReportMenuItem.MostProfitableProduct), ActRprMostProfitableProduct.class);

        // Bread earns 11 + 8.8 = 19.8. Apple's 11 on two units is cut by the returned unit to 11 −
        // 5.5 = 5.5, with net quantity 2 − 1 = 1.
        assertEquals(asList("Bread", "Apple"), cells(report, R.id.txvProductName));
        assertEquals(asList("19.80", "5.50"), cells(report, R.id.txvSumProfitTotalIncVat));
        assertEquals(asList("2.00", "1.00"), cells(report, R.id.txvSumQuan));
        assertEquals("25.30", text(report, R.id.txvFtrSumProfitTotalIncVat));
        assertEquals("52.80", text(report, R.id.txvFtrSumSaleTotalIncVat));
        assertEquals("3.00", text(report, R.id.txvFtrSumQuan));
    }

    @Test
    public void dailyProfitSumsEachDay() {
        Activity report = show(form(ActRprGeneralCon1.class, ReportMenuItem.TotalProfitDayByDay), ActRprDailyProfit.class);

        // Both January sales fall on 2024-01-10: quantity 2 + 1 + 1 = 4, sales 44 + 19.8 = 63.80,
        // and profit 22 + 8.8 = 30.80. The return's day stands alone.
        assertEquals(asList("4.00", "-1.00"), cells(report, R.id.txvSumQuan));
        assertEquals(asList("63.80", "-11.00"), cells(report, R.id.txvSumSaleTotalIncVat));
        assertEquals(asList("30.80", "-5.50"), cells(report, R.id.txvSumProfitTotalIncVat));
        assertEquals("3.00", text(report, R.id.txvFtrSumQuan));
        assertEquals("25.30", text(report, R.id.txvFtrSumProfitTotalIncVat));
    }

    @Test
    public void monthlyProfitSumsEachMonth() {
        Activity report = show(form(ActRprGeneralCon1.class, ReportMenuItem.TotalProfitMonthByMonth), ActRprMonthlyProfit.class);

        // January exc. VAT is 40 + 18 = 58, with VAT 4 + 1.8 = 5.8. February holds only the
        // negated return, −10 and −1.
        assertEquals(asList("58.00", "-10.00"), cells(report, R.id.txvSumSaleTotalExcVat));
        assertEquals(asList("5.80", "-1.00"), cells(report, R.id.txvSumVatTotal));
        assertEquals("48.00", text(report, R.id.txvFtrSumSaleTotalExcVat));
        assertEquals("4.80", text(report, R.id.txvFtrSumVatTotal));
    }

    @Test
    public void inventoryValuesStockAtTheChosenPriceAndCountsNoNegativeStock() {
        ActRprGeneralCon2 form = form(ActRprGeneralCon2.class, ReportMenuItem.Inventory);
        // Price type 2 values Apple at 10, so 10 in stock gives 100.00. The expected profit is 100
        // − 10 × 5.5 = 45.00.
        form.findViewById(R.id.radPriceType2).performClick();
        Activity report = show(form, ActRprInventory.class);

        assertEquals(asList("Apple", "Bread"), cells(report, R.id.txvProductName));
        // Bread's stock of −2 is valued at 0.00 in the money columns.
        assertEquals(asList("100.00", "0.00"), cells(report, R.id.txvStockSaleTotalIncVat));
        assertEquals(asList("45.00", "0.00"), cells(report, R.id.txvStockExpectedProfitTotalIncVat));
        // The stock footer still adds the raw counts: 10 − 2 = 8.00.
        assertEquals("8.00", text(report, R.id.txvFtrStock));
        assertEquals("55.00", text(report, R.id.txvFtrStockPurchaseTotalIncVat));
        assertEquals("100.00", text(report, R.id.txvFtrStockSaleTotalIncVat));
        assertEquals("45.00", text(report, R.id.txvFtrStockExpectedProfitTotalIncVat));
    }
    @Test
    public void menuExportsTheReportWithItsTotals() throws Exception {
        Activity report = show(form(ActRprSaleProfitCon.class, ReportMenuItem.SaleProfitCost), ActRprSaleProfit.class);
        report.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optExportToExcel).performClick();
        // The export option only starts the file-name screen; the export runs once that screen's
        // result arrives.
        Intent fileName = shadowOf(report).getNextStartedActivity();
        assertEquals(ActFileName.class.getName(), fileName.getComponent().getClassName());

        // The result asks for a CSV named sales, with neither open nor share.
        shadowOf(report).receiveResult(fileName, Activity.RESULT_OK, new Intent().putExtra("EXTRA_FILE_NAME", "sales")
                .putExtra("EXTRA_FILE_EXTENSION", AppEnums.FileExtension.Csv.ordinal())
                .putExtra("EXTRA_OPEN", false).putExtra("EXTRA_SHARE", false));
        File file = new File(new AppStorage((BaseActivity) report).getExportPath(), "sales.csv");
        List<String> lines = new ArrayList<>();
        // Tries up to 100 times, 50 ms apart with idle between, until the file holds five lines.
        // This waits about 5 s at most.
        for (int i = 0; i < 100 && lines.size() < 5; i++) {
            Thread.sleep(50);
            idle();
            lines = Files.readAllLines(file.toPath());
        }
        assertEquals(5, lines.size());
        // The fifth and last line carries the 52.80 grand total.
        assertTrue(lines.get(4), lines.get(4).contains("52.80"));
    }
}
