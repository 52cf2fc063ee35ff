/*
 * Drives the sale screens as a cashier would, using helpers of SaleTestBase and support.Steps that
 * create products, scan barcodes and query the database with SQL. A screen that another screen
 * starts is built from the intent left in Robolectric's started queue, filled in, and its outcome
 * passed back with answer. The tests cover the saved sale, its lines and stock, price types,
 * pages, the big-total change, unknown barcodes, the sales list, bulk deletion, and export to CSV,
 * text and xls files. Polling loops wait for the exporter's own thread.
 */
package sale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.moasoftware.barcodeposfree.R;

import java.io.File;
import java.nio.file.Files;

import app.AppStorage;
import app.product.ProductRecord;
import app.screen.Shortcut;
import other.AppEnums;
import otherForm.ActDateTimePicker;
import otherForm.ActFileName;
import otherForm.ActSaleDelete;
import sale.form.ActBarcodeIsNotFound;
import sale.form.ActBigTotal;
import sale.form.ActCollectionSelect;
import sale.form.ActSale;
import sale.formList.ActSaleList;
import ui.AskCheckBox;
import ui.AskTextView;

/** One test for each job of the sale screens, run through the screens as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest extends SaleTestBase {

    @Test
    public void makeSaleWritesSaleLinesAndStock() {
        ActSale a = saleScreen(null);
        product(a, "111", 10, 12, 15, 18, 5, 100, 0);
        product(a, "222", 20, 22, 25, 8, 10, 50, 0);
        scan(a, "111");
        scan(a, "222");
        // Each scan adds its own basket row, so scanning 222 twice gives three rows in all.
        scan(a, "222");
        // Increase, then two decreases, go 1 → 2 → 1 → 1: quantity does not fall below 1, as
        // MIN(quan) = 1 shows.
        a.findViewById(R.id.btnIncreaseQuan).performClick();
        a.findViewById(R.id.btnDecreaseQuan).performClick();
        a.findViewById(R.id.btnDecreaseQuan).performClick();
        assertEquals("1", one(a, "SELECT MIN(quan) FROM saleProductTemp"));
        a.findViewById(R.id.btnRemoveProduct).performClick();
        assertEquals("2", one(a, "SELECT COUNT(*) FROM saleProductTemp"));
        // Removing one row leaves 2. The total of 30.00 is 10 for 111 plus 20 for one 222, so a
        // 222 row was removed.
        assertEquals("30.00", total(a));

        a.findViewById(R.id.btnSave).performClick();
        // peekNextStartedActivity leaves the collection intent queued; the screen is built from it
        // without taking it off.
        Intent request = shadowOf(a).peekNextStartedActivity();
        ActCollectionSelect collect = Robolectric.buildActivity(ActCollectionSelect.class, request).setup().get();
        ((EditText) collect.findViewById(R.id.edtNote)).setText("paid");
        collect.findViewById(R.id.btnCash).performClick();
        answer(a, collect);

        // collectType 1 is cash. The total of 30.0 and the typed note are stored on the sale.
        assertEquals("1|30.0|paid", one(a, "SELECT collectType||'|'||saleTotalIncVat||'|'||note FROM sale"));
        assertEquals("2", one(a, "SELECT COUNT(*) FROM saleProduct WHERE saleId=1"));
        // Each product's stock drops by the quantity sold: 100 → 99 and 50 → 49.
        assertEquals(99, num(a, "SELECT stock FROM product WHERE barcode='111'"), 0);
        assertEquals(49, num(a, "SELECT stock FROM product WHERE barcode='222'"), 0);
        // Saving empties the temporary basket.
        assertEquals("0", one(a, "SELECT COUNT(*) FROM saleProductTemp"));

        // The credit-card key saves at once.
        new Shortcut(a, AppEnums.ShortcutKey.SaleCreditCard).save(AppEnums.ShortcutKey.SaleCreditCard, AppEnums.ActivityId.ActSale,
                KeyEvent.KEYCODE_F2, false, false, false, false);
        scan(a, "111");
        // F2 saves sale 2 as collectType 2 without opening a collection screen, and 111's stock
        // drops again, to 98.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
        assertEquals("2", one(a, "SELECT collectType FROM sale WHERE id=2"));
        assertEquals(98, num(a, "SELECT stock FROM product WHERE barcode='111'"), 0);
    }

    @Test
    public void priceTypeCyclesAndReprices() {
        ActSale a = saleScreen(null);
        product(a, "111", 10, 12, 15, 0, 5, 100, 0);
        scan(a, "111");
        // Starting from the first price of 10, each press moves to the next of the three prices
        // and then wraps: 12, 15, 10.
        String[] expected = {"12.00", "15.00", "10.00"};
        for (String price : expected) {
            // The listener field is called directly, with a null view.
            a.changePriceTypeClick.onClick(null);
            assertEquals(price, total(a));
        }
    }

    @Test
    public void pagesKeepTheirOwnBaskets() {
        ActSale a = saleScreen(null);
        product(a, "111", 10, 12, 15, 0, 5, 100, 0);
        product(a, "222", 20, 22, 25, 0, 10, 50, 0);
        scan(a, "111");
        ((EditText) a.findViewById(R.id.edtDiscRate)).setText("50");
        a.findViewById(R.id.btnNextPage).performClick();
        assertEquals("Page 2/2", a.getTitle().toString());
        // Page 2 opens with an empty basket.
        assertEquals("0.00", total(a));
        scan(a, "222");
        a.findViewById(R.id.btnPreviousPage).performClick();
        assertEquals("Page 1/2", a.getTitle().toString());
        // Back on page 1, 10 at 50% off gives 5.00.
        assertEquals("5.00", total(a));
        a.nextPageClick.onClick(null);
        // Page 2 holds only 222 at 20, with no discount.
        assertEquals("20.00", total(a));
    }

    @Test
    public void bigTotalGivesChangeAndGoesOnToPayment() {
        ActSale a = saleScreen(null);
        product(a, "111", 12.5, 0, 0, 0, 5, 100, 0);
        scan(a, "111");
        a.findViewById(R.id.txvTotal).performClick();
        ActBigTotal big = Robolectric.buildActivity(ActBigTotal.class, shadowOf(a).peekNextStartedActivity()).setup().get();
        ((EditText) big.findViewById(R.id.edtMoneyReceived)).setText("20");
        // Change is the money received minus the total: 20 − 12.5 = 7.50.
        assertEquals("7.50", ((AskTextView) big.findViewById(R.id.txvChange)).getText().toString());
        big.findViewById(R.id.btnOk).performClick();
        answer(a, big);
        // After the big-total screen answers, the sale screen goes on to the collection screen.
        assertEquals(ActCollectionSelect.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownBarcodeAddsNothing() {
        ActSale a = saleScreen(null);
        scan(a, "999");
        // An unknown barcode starts the not-found screen.
        assertEquals(ActBarcodeIsNotFound.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", one(a, "SELECT COUNT(*) FROM saleProductTemp"));
    }

    @Test
    public void salesListShowsTogglesRedatesAndDeletes() {
        // The controller is kept so the sale screen can be paused and stopped before the list
        // opens.
        ActivityController<ActSale> screen = Robolectric.buildActivity(ActSale.class).setup();
        ActSale a = screen.get();
        product(a, "111", 10, 0, 0, 0, 5, 100, 0);
        scan(a, "111");
        ((EditText) a.findViewById(R.id.edtDiscRate)).setText("10");
        payCash(a);
        screen.pause().stop();

        ActSaleList list = Robolectric.buildActivity(ActSaleList.class).setup().get();
        assertEquals(1, list.saleListView.getRowCount());
        list.saleListView.selectRow(0);
        list.findViewById(R.id.btnShow).performClick();
        ActSale shown = saleScreen(shadowOf(list).getNextStartedActivity());
        // The shown sale keeps its 10% discount: 10 − 1 = 9.00.
        assertEquals("9.00", total(shown));

        list.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optChangeCollection).performClick();
        // Change collection switches the cash sale to collectType 2 with no further screen.
        assertEquals("2", one(a, "SELECT collectType FROM sale"));

        list.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optChangeDateTime).performClick();
        Intent pick = shadowOf(list).peekNextStartedActivity();
        // The extra is added to the peeked intent before the picker is built, so the picker starts
        // at that value and OK returns it.
        pick.putExtra("EXTRA_DATE_TIME", "2020-01-02 03:04:00");
        ActDateTimePicker picker = Robolectric.buildActivity(ActDateTimePicker.class, pick).setup().get();
        picker.findViewById(R.id.btnOk).performClick();
        answer(list, picker);
        // Only the first 16 characters are compared, so the seconds are ignored.
        assertEquals("2020-01-02 03:04", one(a, "SELECT substr(dateTime,1,16) FROM sale"));

        list.findViewById(R.id.btnDelete).performClick();
        answerYes();
        assertEquals("0", one(a, "SELECT COUNT(*) FROM sale"));
        assertEquals("0", one(a, "SELECT COUNT(*) FROM saleProduct"));
        // Deleting the one sale also removes its lines and gives back the unit sold, so stock
        // returns from 99 to 100.
        assertEquals(100, num(a, "SELECT stock FROM product"), 0);
    }

    @Test
    public void deleteAllSalesAndZeroStock() {
        ActSale a = saleScreen(null);
        product(a, "111", 10, 0, 0, 0, 5, 100, 0);
        scan(a, "111");
        payCash(a);
        assertEquals("1", one(a, "SELECT COUNT(*) FROM sale"));

        ActSaleDelete d = Robolectric.buildActivity(ActSaleDelete.class).setup().get();
        // Delete stays disabled until a checkbox is ticked.
        assertFalse(d.findViewById(R.id.btnDelete).isEnabled());
        d.findViewById(R.id.chkDeleteSales).performClick();
        d.findViewById(R.id.btnDelete).performClick();
        answerYes();
        assertEquals("0", one(a, "SELECT COUNT(*) FROM sale"));
        // Deleting all sales leaves stock at 99. Unlike deleting one sale from the list, the units
        // are not given back.
        assertEquals(99, num(a, "SELECT stock FROM product"), 0);

        d = Robolectric.buildActivity(ActSaleDelete.class).setup().get();
        // A fresh screen is built, so only the set-stock-zero box is ticked this time.
        d.findViewById(R.id.chkSetStockZero).performClick();
        d.findViewById(R.id.btnDelete).performClick();
        answerYes();
        assertEquals(0, num(a, "SELECT stock FROM product"), 0);
        // The screen finishes after this delete.
        assertTrue(d.isFinishing());
    }

    /** Exports the basket through the file-name screen and waits for the file's last row. */
    static File export(ActSale a, int radio, String name, boolean open, boolean share) throws Exception {
        // The file-name screen is built from the peeked intent, and the radio passed in picks the
        // format.
        a.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optExportToExcel).performClick();
        ActFileName f = Robolectric.buildActivity(ActFileName.class, shadowOf(a).peekNextStartedActivity()).setup().get();
        ((EditText) f.findViewById(R.id.edtFileName)).setText(name);
        f.findViewById(radio).performClick();
        ((AskCheckBox) f.findViewById(R.id.chkOpen)).setChecked(open);
        ((AskCheckBox) f.findViewById(R.id.chkShare)).setChecked(share);
        f.findViewById(R.id.btnOk).performClick();
        answer(a, f);
        // Waits up to 100 × 20 ms, about 2 s, for the open or share intent. Every caller in these
        // tests ticks open or share.
        for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // radSimple gives .xls, radTxt gives .txt, and any other radio gives .csv.
        File file = new File(new AppStorage(a).getExportPath(), name + (radio == R.id.radSimple ? ".xls" : radio == R.id.radTxt ? ".txt" : ".csv"));
        // The exporter writes and closes the file on its own thread, after the last row is posted.
        for (int i = 0; i < 100 && file.length() == 0; i++)
            Thread.sleep(20);
        // A non-empty file only shows that writing has begun, so a fixed 200 ms pause follows
        // before the file is read.
        Thread.sleep(200);
        return file;
    }

    @Test
    public void exportWritesFileThenOpensOrShares() throws Exception {
        ActSale a = saleScreen(null);
        // This product's name holds a double quote, so the CSV's quoting can be checked.
        new ProductRecord(a, 0L).saveRecord(null, "222", "Tube 15\"", 10, 0, 0, 0, 5, 5, 100, 0, 0, 0, 0, 0, 0, 0, "", false);
        scan(a, "222");
        product(a, "111", 10, 0, 0, 0, 5, 100, 0);
        scan(a, "111");

        File csv = export(a, R.id.radCsv, "basket", true, false);
        String text = new String(Files.readAllBytes(csv.toPath()));
        // Text fields are quoted and fields end with a semicolon. The quote inside Tube 15" is
        // doubled.
        assertTrue(text, text.contains("\"P111\";") && text.contains("10.00;") && text.contains("\"Tube 15\"\"\";"));
        // Open sends an intent that wraps ACTION_VIEW in EXTRA_INTENT.
        assertEquals(Intent.ACTION_VIEW, ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        export(a, R.id.radTxt, "basket", false, true);
        Intent share = shadowOf(a).getNextStartedActivity();
        // Share wraps ACTION_SEND instead.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File xls = export(a, R.id.radSimple, "basket", false, true);
        // jxl reads column 0, row 1 of the first sheet.
        assertEquals("P111", jxl.Workbook.getWorkbook(xls).getSheet(0).getCell(0, 1).getContents());
        share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        a.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optExportToExcel).performClick();
        // The file-name screen is built here without the export helper, so its name can be left
        // empty.
        ActFileName f = Robolectric.buildActivity(ActFileName.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) f.findViewById(R.id.edtFileName)).setText("");
        f.findViewById(R.id.btnOk).performClick();
        // An empty file name keeps the file-name screen open.
        assertFalse(f.isFinishing());
    }
}
