package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import _core.formList.listView.FormListView;
import app.base.BaseActivity;
import app.database.DatabaseHelper;

/** Steps shared by the tests of every area: a fresh database, the main looper, texts, queries and dialogs. */
public final class Steps {

    private Steps() {
    }

    /** The database helper is a process-wide singleton: each test starts on its own database. */
    public static void resetDatabase() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first value of the query's first row, or null. */
    public static String one(Activity activity, String sql) {
        Cursor c = DatabaseHelper.getDatabase((BaseActivity) activity).rawQuery(sql, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /** The names of a list's rows, in the order shown. */
    public static String rowNames(FormListView list) {
        StringBuilder sb = new StringBuilder();
        for (FormListView.ListRow row : list.getItems()) sb.append(row.getName()).append(' ');
        return sb.toString().trim();
    }

    /** The message of the alert on screen, or null when none shows. */
    public static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    /** Taps a button of the alert on screen and lets the click run. */
    public static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static void answerYes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Hands the result of the given screen back to the caller that started it last. */
    public static void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
