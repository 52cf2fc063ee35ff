/*
 * Tests the account list screen and the account pick list on a fresh database. They check row
 * order, the category name shown in a row, sorting by header and filtering by search text. They
 * also cover whole-number search, a scanned barcode and deleting accounts. Accounts are added
 * through the form, and some columns are set directly with SQL.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.answerYes;
import static support.Steps.one;
import static support.Steps.rowNames;
import static support.Steps.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.moasoftware.barcodeposfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import _core.formList.listView.FormListView;
import account.form.ActAccount;
import account.formList.ActAccountList;
import account.formList.ActAccountListSelect;
import app.category.CategoryActivity;

/** Menu Account > Account list, and the account pick list of the account combos. */
public class AccountListTest extends AccountTestBase {

    @Test
    public void listShowsCategoryNamesAndSortsByHeader() {
        ActAccount form = saveAccount("1", "Can");
        CategoryActivity vip = new CategoryActivity(form, 0, CategoryActivity.CategoryKind.ACCOUNT_T2);
        vip.save(CategoryActivity.CategoryKind.ACCOUNT_T2, "VIP", false);
        // Runs before Ali is added, so only Can gets category 2.
        exec(form, "UPDATE account SET categoryId2=" + vip.id);
        saveAccount("2", "Ali");
        ActAccountList screen = Robolectric.buildActivity(ActAccountList.class).setup().get();
        FormListView list = screen.findViewById(R.id.lstAccountList);
        // Ali comes first although Can was saved first.
        assertEquals("Ali Can", rowNames(list));
        // Row 1 is Can; its category column shows the name VIP, not the stored id.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("VIP", ((TextView) row.findViewById(R.id.txvCategory2)).getText().toString());
        // Tapping the name header reverses the order.
        screen.findViewById(R.id.txvHdrName).performClick();
        assertEquals("Can Ali", rowNames(list));
        type(screen, R.id.edtSearchText, "A*"); // names that start with "A", on every reload too
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("Ali", rowNames(list));
        // Re-sorting keeps the "A*" filter.
        screen.findViewById(R.id.txvHdrName).performClick();
        assertEquals("Ali", rowNames(list));
    }

    @Test
    public void searchByWholeAccountNumberAndByScan() {
        saveAccount("A1", "Ali");
        saveAccount("A10", "Veli");
        ActAccountList screen = Robolectric.buildActivity(ActAccountList.class).setup().get();
        FormListView list = screen.findViewById(R.id.lstAccountList);
        Spinner field = screen.findViewById(R.id.spnSearchField);
        // Item 1 of the search field compares the number whole, so "A1" matches Ali but not "A10".
        assertEquals(screen.getString(R.string.account_number_whole_word), field.getItemAtPosition(1).toString());
        field.setSelection(1);
        type(screen, R.id.edtSearchText, "A1");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("Ali", rowNames(list));

        field.setSelection(0);
        // Empty text on the first field shows both rows again.
        type(screen, R.id.edtSearchText, "");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals(2, list.getRowCount());
        // A result carrying the scanner's request code and "A10" as its content filters the list
        // to Veli.
        screen.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "A10").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("Veli", rowNames(list));
    }

    @Test
    public void deleteRemovesAnUnusedAccountAndOnlyMarksAUsedOne() {
        ActAccount form = saveAccount("1", "Ali");
        saveAccount("2", "Veli");
        // A sale of Ali: the triggers on sale note the account in idFilter.
        exec(form, "INSERT INTO sale (id, accountId) VALUES (1, 1)");
        ActAccountList screen = Robolectric.buildActivity(ActAccountList.class).setup().get();
        FormListView list = screen.findViewById(R.id.lstAccountList);
        // The top row is selected and deleted twice, each time confirmed.
        for (int i = 0; i < 2; i++) {
            list.selectRow(0);
            screen.findViewById(R.id.btnDelete).performClick();
            answerYes();
        }
        assertEquals(0, list.getRowCount());
        // Both rows leave the list, but only Veli's row is gone from the table; Ali, used by a
        // sale, stays with deleted set to 1.
        assertEquals("1:1", one(form, "SELECT GROUP_CONCAT(id||':'||deleted) FROM account"));
    }

    @Test
    public void pickListReturnsTheChosenAccount() {
        saveAccount("1", "Ali");
        saveAccount("2", "Veli");
        ActAccountListSelect screen = Robolectric.buildActivity(ActAccountListSelect.class).setup().get();
        FormListView list = screen.findViewById(R.id.lstAccountList);
        // Row 1 is Veli, id 2, so the pick list returns RESULT_OK with id 2.
        list.selectRow(1);
        screen.findViewById(R.id.btnSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2L, shadowOf(screen).getResultIntent().getLongExtra("EXTRA_OUTPUT_ITEM_ID", 0));
    }
}
