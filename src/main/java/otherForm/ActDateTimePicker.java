/*
 * Lets the user edit a date and time and returns the result as a formatted string. The starting
 * value comes from the EXTRA_DATE_TIME extra, or the current date and time if there are no extras.
 * The OK button builds a Calendar from the two combos, formats it, returns it under
 * EXTRA_OUTPUT_DATE and finishes. Combo state is saved and restored across instance-state changes.
 */
package otherForm;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import app.DateUtils;

import java.util.Calendar;

import other.AppEnums;
import other.AppUtils;

import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskImageButton;

public class ActDateTimePicker extends BaseActivity {

    private AskComboDate dateCombo;
    private AskComboTime timeCombo;
    private AskImageButton okButton;

    /**
     * The result arrives under the ordinal of RequestCode.ActDateTimePicker as request code.
     */
    public static void start(BaseActivity fromActivity, String dateTime) {
        Intent intent = new Intent(fromActivity, ActDateTimePicker.class);
        intent.putExtra("EXTRA_DATE_TIME", dateTime);
        fromActivity.startActivityForResult(intent, AppEnums.RequestCode.ActDateTimePicker.ordinal());
    }

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode = AppEnums.ActivityId.A11;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_date_time_picker);
        super.onCreate(savedInstanceState);
        String dateTime = DateUtils.currentDateTime();

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            dateTime = extra.getString("EXTRA_DATE_TIME");
        }
        dateCombo = (AskComboDate)findViewById(R.id.cmbDate);
        // Both combos have their clear button hidden, so a value is always set.
        dateCombo.setVisible_btnClear(false);
        timeCombo = (AskComboTime)findViewById(R.id.cmbTime);
        timeCombo.setVisible_btnClear(false);
        okButton = (AskImageButton)findViewById(R.id.btnOk);

        // Assigns the inherited enterListener field.
        enterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current instant and overwrites only year through minute, so
                // seconds and milliseconds keep the current time's values. Calendar.MONTH is
                // zero-based, so getMONTH must return a zero-based month.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, dateCombo.getYEAR());
                cal.set(Calendar.MONTH, dateCombo.getMONTH());
                cal.set(Calendar.DAY_OF_MONTH, dateCombo.getDAY_OF_MONTH());
                cal.set(Calendar.HOUR_OF_DAY, timeCombo.getHOUR_OF_DAY());
                cal.set(Calendar.MINUTE, timeCombo.getMINUTE());
                String dateTime = DateUtils.formatDate(cal.getTime(), true);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_OUTPUT_DATE", dateTime);
                setResult(RESULT_OK, intent);
                AppUtils.showToast(activity, R.string.changed);
                finish();
            }
        };
        okButton.setOnClickListener(enterListener);

        // Seeds both combos from the same combined string; each combo takes its own part.
        dateCombo.setDbDate(dateTime);
        timeCombo.setDbTime(dateTime);
    }

    /**
     * Calls cancelDialog on both combos every time the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dateCombo.cancelDialog();
        timeCombo.cancelDialog();
    }

    /**
     * Android calls this after onCreate, so restored combo state overrides the values seeded from
     * the intent.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dateCombo.restoreState(savedInstanceState);
        timeCombo.restoreState(savedInstanceState);
    }

    /**
     * Both combos write into the same bundle, alongside the state that super saves.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        dateCombo.saveState(savedInstanceState);
        timeCombo.saveState(savedInstanceState);
    }

}
