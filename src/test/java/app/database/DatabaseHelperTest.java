/*
 * Checks the database layer on a newly created database: the full schema, the first ids given to
 * saved records, reads past the first cursor window, and the cut of text to its column length.
 * Each test resets the database and then builds an activity, so the schema is created anew before
 * the test body runs.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static support.Steps.resetDatabase;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

import account.form.ActAccount;
import app.base.BaseActivity;
import app.category.CategoryActivity;
import app.category.CategoryActivity.CategoryKind;
import other.AppEnums;
import query.CategoryQuery;
import records.ZalteNorSettingRecord;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private BaseActivity activity;

    @Before
    public void freshInstall() {
        resetDatabase(); // each test starts as a new install
        // The activity is the context for every DatabaseHelper and record call below.
        activity = Robolectric.buildActivity(ActAccount.class).setup().get();
    }

    @Test
    public void freshInstallCreatesEveryTableViewAndTrigger() {
        TreeSet<String> expected = new TreeSet<>(Arrays.asList(
                "index ix_sale_dateTime", "index ix_saleProduct_saleId", "index ix_saleProduct_productId",
                "trigger tr_sale_AfterDelete", "trigger tr_sale_AftetUpdate", "trigger tr_sale_AfterInsert",
                "view vProduct", "view vSale", "view vSaleProductTemp", "view vSaleProfit", "view vSaleProductPosNeg",
                "view vSaleProductProfit", "view vProductTransaction", "view vMostProfitableProduct",
                "view vTotalProfitDayByDay", "view vTotalProfitMonthByMonth", "view vInventory", "view vAccount"));
        // Each listed table has a companion table with Counter appended, so the loop adds both
        // names.
        for (String table : new String[]{"category", "ObjAttConfig", "product", "sale", "saleProduct", "saleProductTemp",
                "salePage", "shortCut", "design", "designDetail", "printer", "autoPrint", "autoPrintItem", "account", "idFilter"}) {
            expected.add("table " + table);
            expected.add("table " + table + "Counter");
        }
        TreeSet<String> found = new TreeSet<>();
        Cursor cursor = DatabaseHelper.getDatabase(activity).rawQuery(
                "SELECT type || ' ' || name FROM sqlite_master WHERE name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", null);
        while (cursor.moveToNext()) {
            found.add(cursor.getString(0));
        }
        cursor.close();
        // Comparing sorted sets ignores order but fails on any missing or extra object.
        assertEquals(expected, found);
    }

    @Test
    public void twoRecordsSavedThroughATableGetIds1And2() {
        CategoryActivity first = new CategoryActivity(activity, 0, CategoryKind.PRODUCT_T1);
        first.save(CategoryKind.PRODUCT_T1, "Drinks", false);
        CategoryActivity second = new CategoryActivity(activity, 0, CategoryKind.PRODUCT_T1);
        second.save(CategoryKind.PRODUCT_T1, "Food", false);
        assertEquals(1, first.id);
        assertEquals(2, second.id);
        // Reading id 2 back through the constructor loads the stored name.
        assertEquals("Food", new CategoryActivity(activity, 2, CategoryKind.PRODUCT_T1).name);
    }

    @Test
    public void rowsBeyondTheCursorsFirstWindowCanBeRead() {
        char[] name = new char[100000];
        Arrays.fill(name, 'n');
        // Forty names of 100000 characters come to about four million characters, more than one
        // cursor window holds, so later rows have to be fetched in further windows.
        for (int i = 1; i <= 40; i++) {
            DatabaseHelper.getDatabase(activity).execSQL("INSERT INTO category(id, name) VALUES(?, ?)", new Object[]{i, new String(name)});
        }
        Cursor cursor = DatabaseHelper.queryRows(activity, null, new CategoryQuery(), new String[]{"*"}, null, null, null, null, null, null);
        int rows = 0;
        // do-while reads the current row before moving, so queryRows must return the cursor
        // already on its first row; all 40 rows must be readable.
        do {
            cursor.getString(cursor.getColumnIndexOrThrow("name"));
            rows++;
        } while (cursor.moveToNext());
        cursor.close();
        assertEquals(40, rows);
    }

    @Test
    public void textIsCutToItsColumnLength() {
        char[] caption = new char[300];
        Arrays.fill(caption, 'c');
        new ZalteNorSettingRecord(activity, AppEnums.ActivityId.ActAccount, "edtName", "Name")
                .saveRecord(new String(caption), false);
        String stored = new ZalteNorSettingRecord(activity, AppEnums.ActivityId.ActAccount, "edtName", "Name").getCaption(false);
        // 300 characters go in and 250 come back, so saveRecord cuts the caption to its column
        // length.
        assertEquals(250, stored.length());
    }
}
