package account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.moasoftware.barcodeposfree.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import account.form.ActAccount;
import app.base.BaseActivity;
import app.database.DatabaseHelper;

/** Shared steps of the account and category tests: a fresh database and forms filled as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    @Before
    public void freshDatabase() {
        // The helper is a process-wide singleton; each test starts on its own database.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a new account form, types the number and name and taps save. */
    static ActAccount saveAccount(String number, String name) {
        ActAccount form = Robolectric.buildActivity(ActAccount.class).setup().get();
        type(form, R.id.edtAccountNumber, number);
        type(form, R.id.edtName, name);
        form.findViewById(R.id.btnSave).performClick();
        return form;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        AlertDialog d = dialog();
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    /** Taps a button of the dialog on screen and lets the click run. */
    static void answer(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answerYes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static String one(Activity activity, String sql) {
        Cursor c = DatabaseHelper.getDatabase((BaseActivity) activity).rawQuery(sql, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    static void exec(Activity activity, String sql) {
        DatabaseHelper.getDatabase((BaseActivity) activity).execSQL(sql);
    }
}
