/*
 * Drives the account form through Robolectric and checks how saving is refused or held for
 * confirmation. Each case checks three things: whether the form stays open, the dialog text, and
 * what the account table then holds.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.answer;
import static support.Steps.answerYes;
import static support.Steps.message;
import static support.Steps.one;
import static support.Steps.text;

import android.content.DialogInterface;
import android.content.Intent;

import com.moasoftware.barcodeposfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import account.form.ActAccount;

/** The account form's refusal rules on save. */
public class AccountFormRulesTest extends AccountTestBase {

    @Test
    public void emptyNameIsRefused() {
        // A name of one space counts as blank: the warning names the txvName label, the form stays
        // open and no row is written.
        ActAccount form = saveAccount("A1", " ");
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.the_x_field_is_blank, text(form, R.id.txvName)), message());
        assertEquals("0", one(form, "SELECT COUNT(*) FROM account"));
    }

    @Test
    public void numberOfAnotherAccountIsRefusedWhateverItsCase() {
        // "ab-1" and "AB-1" differ only in case, yet the second save is refused.
        ActAccount first = saveAccount("ab-1", "Ali");
        ActAccount form = saveAccount("AB-1", "Veli");
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.this_account_number_added_before_you_must_change_this_account_code), message());
        // The account keeps its own number when it is saved again.
        long id = shadowOf(first).getResultIntent().getLongExtra("EXTRA_ID_FOCUS_ON_LIST", 0);
        ActAccount edit = Robolectric.buildActivity(ActAccount.class, new Intent().putExtra("ID", id)).setup().get();
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("1", one(edit, "SELECT COUNT(*) FROM account"));
    }

    @Test
    public void blankNumberIsFilledWithTheNextIdOnRequest() {
        saveAccount("X", "Ali");
        // With one account already stored, accepting the prompt gives "00002": the next id padded
        // to five digits.
        ActAccount form = saveAccount("", "Veli");
        assertEquals(form.getString(R.string.the_account_number_field_is_blank_fill_automatically_qm), message());
        answerYes();
        assertTrue(form.isFinishing());
        assertEquals("00002", one(form, "SELECT accountNumber FROM account WHERE name='Veli'"));
    }

    @Test
    public void duplicateNameIsSavedOnlyWhenConfirmed() {
        saveAccount("1", "Ali");
        // "ALI" matches "Ali" regardless of case; declining keeps the form open, and a second save
        // confirmed with yes stores both rows.
        ActAccount form = saveAccount("2", "ALI");
        assertEquals(form.getString(R.string.this_name_added_before_save_anyway), message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());
        form.findViewById(R.id.btnSave).performClick();
        answerYes();
        assertTrue(form.isFinishing());
        assertEquals("2", one(form, "SELECT COUNT(*) FROM account"));
    }
}
