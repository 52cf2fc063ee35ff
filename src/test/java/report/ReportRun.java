/*
 * Gives the report tests helpers that open a condition screen, fill the database once per test,
 * open the report that the screen starts and read its list. form builds the condition activity
 * and, when needed, writes the rows through product, sale and line. show presses the show button
 * and builds the report from the intent the form fired. cells reads one column of the report list.
 * Rows are written directly with insertOrThrow, so a failed insert stops the test.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product2.ProductTable;
import otherForm.ActMenu;

/**
 * The made-up data of the report tests, and the way from a condition screen to its report.
 * Apple: price 11, purchase 5.5 (5 exc. VAT), stock 10. Bread: price 22, purchase 11 (10), stock -2.
 * VAT 10% everywhere. Sale 1 (2024-01-10 09:30, cash): 2 Apple + 1 Bread = 44. Sale 2 (2024-01-10
 * 15:00, credit): 1 Bread with a 10% line discount = 19.8. Sale 3 (2024-02-05 11:00, cash): return
 * of 1 Apple = 11.
 */
final class ReportRun {

    /**
     * Only static helpers; no instances are made.
     */
    private ReportRun() {
    }

    /**
     * Opens a condition screen on the data set, inserting it on the first call of a test.
     */
    static <T extends BaseActivity> T form(Class<T> form, ActMenu.ReportMenuItem type) {
        // The report type travels as the menu item's ordinal under REPORT_TYPE, so the condition
        // screen knows which report it serves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), form).putExtra("REPORT_TYPE", type.ordinal());
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        // A second form call in the same test finds products and reuses the rows instead of
        // inserting the same ids again.
        if (DatabaseHelper.queryLong(activity, null, new ProductTable(), null, null) == 0)
            insertData(activity);
        return activity;
    }

    private static void insertData(BaseActivity activity) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        product(db, 1, "Apple", 11, 5.5, 5, 10);
        product(db, 2, "Bread", 22, 11, 10, -2);
        // Sale 1's VAT of 4 is 44 − 40 exc. VAT. Sale 2's discount is 2.2 inc. VAT (22 − 19.8) and
        // 2 exc. VAT (20 − 18). Sale 3 has transType 1 but a positive total of 11, which the
        // reports show as -11.
        sale(db, 1, "2024-01-10 09:30:00", 0, 1, 44, 0, 0, 22, 4, 2);
        sale(db, 2, "2024-01-10 15:00:00", 0, 2, 19.8, 2.2, 2, 11, 1.8, 1);
        sale(db, 3, "2024-02-05 11:00:00", 1, 1, 11, 0, 0, 5.5, 1, 0.5);
        line(db, 1, 1, 1, 2, 11, 0, 11, 5, 5.5);
        line(db, 2, 1, 2, 1, 22, 0, 22, 10, 11);
        line(db, 3, 2, 2, 1, 22, 10, 19.8, 10, 11);
        line(db, 4, 3, 1, 1, 11, 0, 11, 5, 5.5);
    }

    private static void product(SQLiteDatabase db, long id, String name, double price, double purchaseIncVat, double purchaseExcVat, double stock) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        // The barcode is the name in upper case, e.g. APPLE.
        v.put("barcode", name.toUpperCase());
        v.put("salePrice1", price);
        // The second and third prices are one and two less than the first, so Apple's are 10 and
        // 9. The inventory test values stock at the second price.
        v.put("salePrice2", price - 1);
        v.put("salePrice3", price - 2);
        v.put("vat", 10.0);
        v.put("purchaseIncVat", purchaseIncVat);
        v.put("purchaseExcVat", purchaseExcVat);
        v.put("stock", stock);
        v.put("deleted", 0);
        db.insertOrThrow("product", null, v);
    }

    private static void sale(SQLiteDatabase db, long id, String dateTime, int transType, int collectType, double total,
                             double discIncVat, double discExcVat, double purchaseIncVat, double vat, double purchaseVat) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("dateTime", dateTime);
        v.put("transType", transType);
        v.put("collectType", collectType);
        v.put("saleTotalIncVat", total);
        // Every sale gets discount rate 0, price type 1 and account 0, so only the passed values
        // differ between sales.
        v.put("discRate", 0.0);
        v.put("discTotalIncVat", discIncVat);
        v.put("discTotalExcVat", discExcVat);
        v.put("purchaseTotalIncVat", purchaseIncVat);
        v.put("vatSaleTotal", vat);
        v.put("vatPurchaseTotal", purchaseVat);
        v.put("priceType", 1);
        v.put("accountId", 0);
        db.insertOrThrow("sale", null, v);
    }

    private static void line(SQLiteDatabase db, long id, long saleId, long productId, double quan, double price, double discRate,
                             double saleIncVat, double purchaseExcVat, double purchaseIncVat) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        // Every line sits on page 0 with VAT 10% and savedSaleProductId 0.
        v.put("pageId", 0);
        v.put("saleId", saleId);
        v.put("productId", productId);
        v.put("quan", quan);
        v.put("price", price);
        v.put("discRate", discRate);
        v.put("vatRate", 10.0);
        v.put("saleIncVat", saleIncVat);
        v.put("purchaseExcVat", purchaseExcVat);
        v.put("purchaseIncVat", purchaseIncVat);
        v.put("savedSaleProductId", 0);
        db.insertOrThrow("saleProduct", null, v);
    }

    /**
     * Presses the show button and opens the report with the intent the condition screen started.
     */
    static <T extends Activity> T show(BaseActivity form, Class<T> report) {
        form.findViewById(R.id.btnShowReport).performClick();
        // getNextStartedActivity takes the intent off the started queue, so each show call reads
        // the intent the button just fired.
        Intent intent = shadowOf(form).getNextStartedActivity();
        // Fails at once when the condition screen opened a different report.
        assertEquals(report.getName(), intent.getComponent().getClassName());
        // Building the report from that same intent carries every condition the screen put into
        // its extras.
        return Robolectric.buildActivity(report, intent).setup().get();
    }

    /**
     * The texts one cell shows in every row of the report list.
     */
    static List<String> cells(Activity report, int cellId) {
        ListView list = report.findViewById(R.id.lstReport);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(cellId)).getText().toString());
        return texts;
    }
}
