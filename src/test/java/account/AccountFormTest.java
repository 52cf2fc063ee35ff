/*
 * Exercises the account form as a user would. It fills every field, answers the category pick list
 * with a saved category, saves, and reads the columns back with SQL. It then reopens the record by
 * the id from the result intent and edits it. It also covers the search-by-number and
 * search-by-name buttons, and filling the form from a contact. PhoneBook stands in for the
 * contacts provider, so the contact pick needs no device data.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.message;
import static support.Steps.one;
import static support.Steps.text;
import static support.Steps.type;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import account.form.ActAccount;
import app.category.CategoryActivity;

/** Menu Account > Add account: the form saves what was typed, reopens it, and finds accounts. */
public class AccountFormTest extends AccountTestBase {

    /**
     * Field i is typed "v" + i, so each expected value names its field by index: v0 is the number,
     * v3 the phone, v17 the IBAN.
     */
    private static final int[] FIELDS = {R.id.edtAccountNumber, R.id.edtName, R.id.edtAuthorized, R.id.edtPhone,
            R.id.edtOtherPhones, R.id.edtEmail, R.id.edtOtherEmails, R.id.edtAddress1, R.id.edtAddress2, R.id.edtStreet,
            R.id.edtCounty, R.id.edtCity, R.id.edtState, R.id.edtZipCode, R.id.edtCountry, R.id.edtTaxOffice,
            R.id.edtTaxNumber, R.id.edtIban, R.id.edtNote};

    @Test
    public void addedAccountIsStoredAndReopensForEditing() {
        ActAccount form = Robolectric.buildActivity(ActAccount.class).setup().get();
        // The category is saved first so that its id exists to hand back through the pick list.
        CategoryActivity vip = new CategoryActivity(form, 0, CategoryActivity.CategoryKind.ACCOUNT_T1);
        vip.save(CategoryActivity.CategoryKind.ACCOUNT_T1, "VIP", false);
        for (int i = 0; i < FIELDS.length; i++) {
            type(form, FIELDS[i], "v" + i);
        }
        // Category 1 through the pick list, as its result comes back.
        form.findViewById(R.id.cmbCategory1).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        // The started pick-list intent is caught and answered with the category id, as if the user
        // had chosen VIP.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_OUTPUT_ITEM_ID", vip.id));
        form.findViewById(R.id.btnSave).performClick();

        assertTrue(form.isFinishing());
        long id = shadowOf(form).getResultIntent().getLongExtra("EXTRA_ID_FOCUS_ON_LIST", 0);
        // One concatenated query checks six columns at once; v1 is the name, v8 the second address
        // line, v18 the note.
        assertEquals("v0|v1|v3|v8|v17|v18", one(form, "SELECT accountNumber||'|'||name||'|'||phone||'|'||address2||'|'||iban||'|'||note FROM account WHERE id=" + id));
        assertEquals(String.valueOf(vip.id), one(form, "SELECT categoryId1 FROM account WHERE id=" + id));

        // Reopening with the ID extra must load every typed value back and show the category by
        // its name.
        ActAccount edit = Robolectric.buildActivity(ActAccount.class, new Intent().putExtra("ID", id)).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals("v" + i, text(edit, FIELDS[i]));
        }
        assertEquals("VIP", ((TextView) edit.findViewById(R.id.cmbCategory1).findViewById(R.id.edtText_AskComboBoxId)).getText().toString());
        type(edit, R.id.edtName, "renamed");
        edit.findViewById(R.id.btnSave).performClick();
        // Saving the renamed record updates it rather than inserting: the count stays 1.
        assertEquals("1|renamed", one(edit, "SELECT COUNT(*)||'|'||MAX(name) FROM account"));
    }

    @Test
    public void searchByNumberOrNameLoadsTheAccount() {
        saveAccount("A-7", "Ayse");
        ActAccount form = Robolectric.buildActivity(ActAccount.class).setup().get();
        // Typing a stored number and searching fills the rest of the form from that account.
        type(form, R.id.edtAccountNumber, "A-7");
        form.findViewById(R.id.btnSearchBarcode).performClick();
        assertEquals("Ayse", text(form, R.id.edtName));

        ActAccount other = Robolectric.buildActivity(ActAccount.class).setup().get();
        type(other, R.id.edtName, "Ayse");
        other.findViewById(R.id.btnSearchName).performClick();
        assertEquals("A-7", text(other, R.id.edtAccountNumber));
        // A name with no match leaves the no_record_found message.
        type(other, R.id.edtName, "Nobody");
        other.findViewById(R.id.btnSearchName).performClick();
        assertEquals(other.getString(R.string.no_record_found), message());
    }

    /** A phone book holding one contact. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The query ignores its uri and arguments and always returns the same single row, with id
         * 7.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{7, "Deniz Kaya", "0212 555 01 01"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactFromThePhoneBookFillsNameAndPhone() {
        // Registered under the contacts authority so that the form's contact lookups reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ActAccount form = Robolectric.buildActivity(ActAccount.class).setup().get();
        form.findViewById(R.id.btnLoadFromPhonebook).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned data uri ends in the row's id 7, though PhoneBook answers any uri with that
        // row.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/7")));
        assertEquals("Deniz Kaya", text(form, R.id.edtName));
        assertEquals("0212 555 01 01", text(form, R.id.edtPhone));
    }
}
