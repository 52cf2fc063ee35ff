/*
 * Drives the category screens through Robolectric: each test builds ActCategoryList for one
 * CategoryKind, taps its buttons, builds the activity each tap started, and checks the tables
 * afterwards. Names must be unique within a kind, ignoring case, and deleting a category resets to
 * 0 only the references of its own kind. The caption test renames a kind and then reads the new
 * caption back from four other screens.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.answerYes;
import static support.Steps.message;
import static support.Steps.one;
import static support.Steps.text;
import static support.Steps.type;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.moasoftware.barcodeposfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import _core.formList.listView.FormListView;
import account.form.ActAccount;
import account.formList.ActAccountList;
import app.category.CategoryActivity;
import app.category.CategoryActivity.CategoryKind;
import category.form.ActCategory;
import category.formList.ActCategoryList;
import otherForm.ActMenu;
import zalteNor.form.ActZalteNor;

/** Menu Category > Product / Account / Sale: the category lists, and the captions of the kinds. */
public class CategoryTest extends AccountTestBase {

    /**
     * Passes the kind as its ordinal under CATEGORY_TYPE, the same extra the menu test reads back;
     * setup() takes the activity through create, start and resume, so its rows are loaded.
     */
    private static ActCategoryList openList(CategoryKind kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCategoryList.class)
                .putExtra("CATEGORY_TYPE", kind.ordinal());
        return Robolectric.buildActivity(ActCategoryList.class, intent).setup().get();
    }

    /** Taps a button of the list and saves the name on the category form it opens. */
    private static ActCategory saveFrom(ActCategoryList list, int button, String name) {
        list.findViewById(button).performClick();
        // The click only records the started intent, so the form is built from it here; callers
        // check isFinishing() on the result, which is true only when the save was accepted.
        ActCategory form = Robolectric.buildActivity(ActCategory.class, shadowOf(list).getNextStartedActivity()).setup().get();
        type(form, R.id.edtName, name);
        form.findViewById(R.id.btnSave).performClick();
        return form;
    }

    @Test
    public void categoryListAddsEditsRefusesDuplicatesAndDeletes() {
        ActCategoryList list = openList(CategoryKind.ACCOUNT_T1);
        assertTrue(saveFrom(list, R.id.btnAdd, "VIP").isFinishing());
        // A second ACCOUNT_T1 category that differs only in letter case is refused: the form stays
        // open and shows the duplicate message.
        ActCategory duplicate = saveFrom(list, R.id.btnAdd, "vip");
        assertFalse(duplicate.isFinishing());
        assertEquals(duplicate.getString(R.string.msg_this_record_added_before), message());
        // The same name in another kind is another category.
        assertTrue(saveFrom(openList(CategoryKind.SALE_T1), R.id.btnAdd, "VIP").isFinishing());

        // Rebuilt so the list loads the row saved above; the first instance was filled before that
        // save.
        list = openList(CategoryKind.ACCOUNT_T1);
        FormListView rows = list.findViewById(R.id.lstCategoryList);
        assertEquals(1, rows.getRowCount());
        rows.selectRow(0);
        // With the row selected, btnShow opens the form on that record, so saving renames VIP to
        // Gold instead of adding a row; ordering by id puts Gold (id 1) before the SALE_T1 VIP (id
        // 2).
        assertTrue(saveFrom(list, R.id.btnShow, "Gold").isFinishing());
        assertEquals("Gold,VIP", one(list, "SELECT GROUP_CONCAT(name) FROM (SELECT name FROM category ORDER BY id)"));

        ActAccount account = saveAccount("1", "Ali");
        // Links the account to category 1, which is Gold, so the delete below must clear this
        // reference.
        exec(account, "UPDATE account SET categoryId1=1");
        list = openList(CategoryKind.ACCOUNT_T1);
        ((FormListView) list.findViewById(R.id.lstCategoryList)).selectRow(0);
        list.findViewById(R.id.btnDelete).performClick();
        answerYes();
        // Only the SALE_T1 VIP is left, and the account's categoryId1 is back to 0.
        assertEquals("VIP", one(list, "SELECT GROUP_CONCAT(name) FROM category"));
        assertEquals("0", one(list, "SELECT categoryId1 FROM account"));
    }

    @Test
    public void deletingACategoryClearsOnlyTheRowsOfItsKind() {
        ActAccount account = saveAccount("1", "Ali");
        CategoryActivity category = new CategoryActivity(account, 0, CategoryKind.SALE_T2);
        category.save(CategoryKind.SALE_T2, "Online", false);
        long id = category.id;
        // Sale, product and account all point at the same id through their categoryId2 columns.
        exec(account, "INSERT INTO sale (id, accountId, categoryId2) VALUES (1, 1, " + id + ")");
        exec(account, "INSERT INTO product (id, categoryId2) VALUES (1, " + id + ")");
        exec(account, "UPDATE account SET categoryId2=" + id);
        assertTrue(category.deleteRecord(id, false));
        // Expects 0 for the sale and the unchanged id for product and account; the three one-row
        // tables are cross-joined into a single row.
        assertEquals("0|" + id + "|" + id, one(account, "SELECT s.categoryId2||'|'||p.categoryId2||'|'||a.categoryId2 FROM sale s, product p, account a"));
    }

    @Test
    public void captionOfAKindShowsInMenuFormsAndLists() {
        ActCategoryList list = openList(CategoryKind.ACCOUNT_T1);
        list.findViewById(R.id.btnSetCategoryCaption).performClick();
        ActZalteNor caption = Robolectric.buildActivity(ActZalteNor.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Before any rename, the caption field holds the default category_1 string.
        assertEquals(list.getString(R.string.category_1), text(caption, R.id.edtCaption));
        // A caption of only a space counts as blank: the save is refused and the form stays open.
        type(caption, R.id.edtCaption, " ");
        caption.findViewById(R.id.btnSave).performClick();
        assertFalse(caption.isFinishing());
        type(caption, R.id.edtCaption, "Region");
        caption.findViewById(R.id.btnSave).performClick();
        assertTrue(caption.isFinishing());

        assertEquals("Region", text(openList(CategoryKind.ACCOUNT_T1), R.id.txvHdrName));
        assertEquals("Region", text(Robolectric.buildActivity(ActAccount.class).setup().get(), R.id.txvCategory1));
        assertEquals("Region", text(Robolectric.buildActivity(ActAccountList.class).setup().get(), R.id.txvHdrCategory1));
        // Menu Category > Account: the popup names the kind by its caption and opens its list.
        ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        ExpandableListView groups = menu.findViewById(R.id.elvMenu);
        // A child row has a flat position only while its group is open, so group 3 is expanded
        // before clicking position 5.
        groups.expandGroup(3);
        groups.performItemClick(groups, 5, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Region", popup.getMenu().getItem(0).getTitle().toString());
        popup.getMenu().performIdentifierAction(0, 0);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        // The menu may start other activities as well, so intents are drained until the category
        // list's one turns up.
        while (opened != null && !ActCategoryList.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(menu).getNextStartedActivity();
        }
        assertEquals(CategoryKind.ACCOUNT_T1.ordinal(), opened.getIntExtra("CATEGORY_TYPE", -1));
    }
}
