/*
 * Drives the receipt template list and designer as a user would. A designer row's popup menu adds,
 * removes and fills rows, and the child screens it starts for row lengths, field properties and
 * page settings are run inline, with their results passed back to the designer. Each test then
 * reads the design and designDetail tables over SQL. Some tests also reopen a design and compare
 * its page text with what was shown before saving. The helpers depend on each row's layout: the
 * second child holds the row's fields and the third child opens its menu.
 */
package receipt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.answerYes;
import static support.Steps.message;
import static support.Steps.one;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.android.internal.view.menu.MenuItemImpl;
import com.moasoftware.barcodeposfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import receipt.autoPrint.form.ActAutoPrint;
import receipt.design.form.ActReceiptDesignTemplate;
import receipt.design.form.ActReceiptFieldProperties;
import receipt.design.form.ActReceiptPageSetting;
import receipt.design.form.ActReceiptRowDesign;
import receipt.design.formList.ActReceiptDesignList;
import ui.NumberEditText;

public class TemplateTest extends ReceiptTestBase {

    /**
     * Rows are the direct children of layPage, counted from zero in display order.
     */
    static LinearLayout row(Activity designer, int index) {
        return (LinearLayout) ((ViewGroup) designer.findViewById(R.id.layPage)).getChildAt(index);
    }

    static PopupMenu rowMenu(Activity designer, int index) {
        // Clicking the row's menu button shows a PopupMenu, and the shadow returns the one shown
        // most recently.
        row(designer, index).getChildAt(2).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void rowAction(Activity designer, int index, int itemId) {
        PopupMenu menu = rowMenu(designer, index);
        // The item's listener is called directly. If the ID is not in this row's menu, findItem
        // returns null.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    static void addField(Activity designer, int index, int labelId) {
        Menu menu = rowMenu(designer, index).getMenu();
        // The field choices sit in the submenu of the menu's last item.
        SubMenu fields = menu.getItem(menu.size() - 1).getSubMenu();
        for (int i = 0; i < fields.size(); i++)
            if (fields.getItem(i).getTitle().equals(designer.getString(labelId))) ((MenuItemImpl) fields.getItem(i)).invoke();
    }

    /** Runs the screen the designer started and hands its result back, as Android does. */
    static Activity answer(Activity designer, Class<? extends Activity> screen, java.util.function.Consumer<Activity> user) {
        // getNextStartedActivity removes the intent it returns, so each call gets the next screen
        // that was started.
        Intent request = shadowOf(designer).getNextStartedActivity();
        // The child is built from the designer's own request, so it reads the extras the designer
        // sent.
        Activity child = Robolectric.buildActivity(screen, request).setup().get();
        user.accept(child);
        // The child's code and intent are handed back even if the callback never pressed OK, so a
        // screen left open reaches the designer as whatever result it has set.
        shadowOf(designer).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    @Test
    public void listAddsCopiesAndDeletesTemplatesWithTheirCardsAndRules() {
        ActReceiptDesignList list = Robolectric.buildActivity(ActReceiptDesignList.class).setup().get();
        // Add shows a paper menu of 58 mm, 80 mm and Other; the second item is invoked below.
        list.findViewById(R.id.btnAdd).performClick();
        Menu paper = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(list.getString(R.string.mm_58) + list.getString(R.string.mm_80) + list.getString(R.string.mm_Other),
                "" + paper.getItem(0).getTitle() + paper.getItem(1).getTitle() + paper.getItem(2).getTitle());
        ((MenuItemImpl) paper.getItem(1)).invoke();
        ActReceiptDesignTemplate designer = Robolectric.buildActivity(ActReceiptDesignTemplate.class, shadowOf(list).getNextStartedActivity()).setup().get();
        designer.findViewById(R.id.btnSave).performClick();
        // A single design is stored, with width 42 and 22 detail rows, as the app builds the 80 mm
        // sample.
        assertEquals("42|22", one(list, "select width||'|'||(select count(*) from designDetail) from design"));
        savePrinter("P", "127.0.0.1");
        // The rule saved with default choices lets the delete step show that rules are removed
        // along with their template.
        Robolectric.buildActivity(ActAutoPrint.class).setup().get().findViewById(R.id.btnSave).performClick();

        list = Robolectric.buildActivity(ActReceiptDesignList.class).setup().get();
        list.findViewById(R.id.btnMenu).performClick();
        // Copy in the menu dialog opens a designer that is already filled with the source
        // template.
        ShadowDialog.getLatestDialog().findViewById(R.id.optCopy).performClick();
        ActReceiptDesignTemplate copy = Robolectric.buildActivity(ActReceiptDesignTemplate.class, shadowOf(list).getNextStartedActivity()).setup().get();
        copy.findViewById(R.id.btnSave).performClick();
        String name = one(list, "select name from design where id=1");
        // The copy's name is copy_of_x cut to 20 characters, and its 22 detail rows carry saleId
        // 2, the copy's design ID.
        assertEquals(list.getString(R.string.copy_of_x, name).substring(0, 20) + "|22", one(list, "select name||'|'||(select count(*) from designDetail where saleId=2) from design where id=2"));

        list = Robolectric.buildActivity(ActReceiptDesignList.class).setup().get(); // sorted by name: the source is second
        ((_core.formList.listView.FormListView) list.findViewById(R.id.lstReceiptList)).selectRow(1);
        // Row 1 is the source design, and answerYes confirms the delete prompt.
        list.findViewById(R.id.btnDelete).performClick();
        answerYes();
        // Only design 2 remains with its 22 detail rows, and the rule is gone together with its
        // item.
        assertEquals("2|22|0|0", one(list, "select group_concat(id)||'|'||(select count(*) from designDetail)||'|'||"
                + "(select count(*) from autoPrint)||'|'||(select count(*) from autoPrintItem) from design"));
    }

    @Test
    public void designerEditsRowsFieldsAndPageSettingsAndReopensTheSameDesign() {
        ActReceiptDesignTemplate designer = openNewTemplate(1); // 58 mm sample, 13 rows
        // 13 rows become 15 after both adds and 14 after the removal, which leaves row 12 as the
        // new empty row added below row 11. The three fields added next are therefore its only
        // children, as the count of 3 checks.
        rowAction(designer, 11, R.id.receipt_add_row_to_below);
        rowAction(designer, 12, R.id.receipt_add_row_to_above);
        rowAction(designer, 12, R.id.receipt_remove_row);
        addField(designer, 12, R.string._text);
        addField(designer, 12, R.string.receipt_line);
        addField(designer, 12, R.string.tax_total);
        // The row's second child holds its fields, one view per field.
        assertEquals(3, ((ViewGroup) row(designer, 12).getChildAt(1)).getChildCount());

        // This menu option opens the row-length screen, which answer() runs next.
        rowAction(designer, 12, R.id.set_fields_length_on_row);
        answer(designer, ActReceiptRowDesign.class, screen -> {
            ViewGroup lines = screen.findViewById(R.id.layRoot);
            ((ViewGroup) lines.getChildAt(lines.getChildCount() - 3)).getChildAt(1).performClick(); // Text: 12 -> 11
            screen.findViewById(R.id.btnOk).performClick();
        });
        ((ViewGroup) row(designer, 12).getChildAt(1)).getChildAt(0).performClick();
        // The Text field's properties get the text Hello, the third alignment choice and a column
        // number raised by one.
        answer(designer, ActReceiptFieldProperties.class, screen -> {
            ((EditText) screen.findViewById(R.id.edtFieldText)).setText("Hello");
            ((Spinner) screen.findViewById(R.id.spnFieldAlign)).setSelection(2);
            screen.findViewById(R.id.btnIncColumnNo).performClick();
            screen.findViewById(R.id.btnOk).performClick();
        });
        ((ViewGroup) row(designer, 12).getChildAt(1)).getChildAt(2).performClick();
        answer(designer, ActReceiptFieldProperties.class, screen -> { // a data field hides its text input alone
            assertTrue(screen.findViewById(R.id.btnOk).isShown());
            assertFalse(screen.findViewById(R.id.edtFieldText).isShown());
        });
        // The page settings change the name, copies, beeps, barcode, bold and font, and they are
        // saved with the design.
        designer.findViewById(R.id.btnReceiptSetting).performClick();
        answer(designer, ActReceiptPageSetting.class, screen -> {
            ((EditText) screen.findViewById(R.id.edtReceiptName)).setText("Mine");
            ((NumberEditText) screen.findViewById(R.id.edtCopyCount)).setValue(2);
            ((NumberEditText) screen.findViewById(R.id.edtBeepCount)).setValue(3);
            ((CheckBox) screen.findViewById(R.id.chkAddBarcode)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.chkPrintBold)).setChecked(false);
            ((Spinner) screen.findViewById(R.id.spnFontTypeForPrint)).setSelection(1);
            screen.findViewById(R.id.btnOk).performClick();
        });
        // The page text is captured before saving so the reopened design can be compared against
        // it.
        String design = texts(designer.findViewById(R.id.layPage));
        designer.findViewById(R.id.btnSave).performClick();
        assertTrue(designer.isFinishing());
        // The name Mine and a width of 32, the 58 mm sample's characters per line, are checked
        // together with five more stored columns.
        assertEquals("Mine|32|1|3|2|0|1", one(designer, "select name||'|'||width||'|'||height||'|'||align||'|'||color||'|'||bold||'|'||border from design"));
        // The row is found by quantity 0 and tax 12. The inner count expects one detail row with
        // count 11, the length set above, and note holds the typed Hello.
        assertEquals("0|2|12|2|1|1|2|Hello", one(designer, "select quantity||'|'||price||'|'||tax||'|'||discount||'|'||total||'|'||"
                + "(select count(*) from designDetail where tax=12 and count=11)||'|'||flag||'|'||note from designDetail where quantity=0 and tax=12"));

        ActReceiptDesignTemplate reopened = Robolectric.buildActivity(ActReceiptDesignTemplate.class, new Intent().putExtra("ID", 1L)).setup().get();
        // The receipt_line field appears as a run of dashes, so the captured page really holds the
        // added fields.
        assertTrue(design.contains("[-----"));
        // Date-time texts are removed from both sides, because a date field shows a different time
        // when the design is reopened.
        assertEquals(design.replaceAll("\\d+/\\d+/\\d+ [^\\]]*", ""), texts(reopened.findViewById(R.id.layPage)).replaceAll("\\d+/\\d+/\\d+ [^\\]]*", ""));
    }

    @Test
    public void designerRefusesATemplateWithoutFieldsOrWithARowWiderThanThePaper() {
        ActReceiptDesignTemplate designer = openNewTemplate(1);
        designer.findViewById(R.id.btnReceiptSetting).performClick();
        answer(designer, ActReceiptPageSetting.class, screen -> { // 20 characters: the 32 character rows no longer fit
            screen.findViewById(R.id.radOtherMm).performClick();
            ((NumberEditText) screen.findViewById(R.id.edtReceiptMaxCharCount)).setValue(20);
            screen.findViewById(R.id.btnOk).performClick();
        });
        // The save is refused, and the message names the set_fields_length option the user must
        // tap.
        designer.findViewById(R.id.btnSave).performClick();
        assertFalse(designer.isFinishing());
        assertEquals(designer.getString(R.string.you_must_tap_blinking_buttons_and_menu_option_x, designer.getString(R.string.set_fields_length)),
                message());
        while (((ViewGroup) designer.findViewById(R.id.layPage)).getChildCount() > 0) rowAction(designer, 0, R.id.receipt_remove_row);
        // After every row is removed the save is refused again, and neither attempt stored a
        // design row.
        designer.findViewById(R.id.btnSave).performClick();
        assertFalse(designer.isFinishing());
        assertEquals(designer.getString(R.string.there_is_no_field), message());
        assertEquals("0", one(designer, "select count(*) from design"));
    }
}
