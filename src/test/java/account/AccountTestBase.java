package account;

import static support.Steps.resetDatabase;
import static support.Steps.type;

import android.app.Activity;

import com.moasoftware.barcodeposfree.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.form.ActAccount;
import app.base.BaseActivity;
import app.database.DatabaseHelper;

/** Shared steps of the account and category tests: a fresh database and forms filled as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    @Before
    public void freshDatabase() {
        resetDatabase();
    }

    /** Opens a new account form, types the number and name and taps save. */
    static ActAccount saveAccount(String number, String name) {
        ActAccount form = Robolectric.buildActivity(ActAccount.class).setup().get();
        type(form, R.id.edtAccountNumber, number);
        type(form, R.id.edtName, name);
        form.findViewById(R.id.btnSave).performClick();
        return form;
    }

    static void exec(Activity activity, String sql) {
        DatabaseHelper.getDatabase((BaseActivity) activity).execSQL(sql);
    }
}
