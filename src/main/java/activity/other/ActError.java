/*
 * Shows an error report in an editable multi-line field and lets the user share it as text. The
 * report is built once in onCreate from a heading string, device information and the error passed
 * in the extra. The share button sends that same composed text.
 */
package activity.other;

import app.base.BaseActivity;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import util.DateUtils;

import other.ActNavigator;
import other.ActivityCodes;

import ui.AskEditText;
import ui.AskImageButton;

public class ActError extends BaseActivity {

    /**
     * Holds the incoming error and, after onCreate, the full composed report that sharing sends.
     */
    private String errorMessage = "";

    private AskEditText errorEdit;
    private AskImageButton shareButton;

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads errorMessage at click time, so the full composed report is sent.
            ActNavigator.shareText(context, errorMessage);
        }
    };

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = ActivityCodes.ActivityId.A12;
        setContentView(R.layout.act_error);
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            errorMessage = extra.getString("EXTRA_ERROR");
        }
        errorEdit = (AskEditText) findViewById(R.id.edtError);
        // Multi-line mode lets the heading, device info and error each stand on their own line.
        errorEdit.setSingleLine(false);
        errorMessage = getString(R.string.error) + "\n" + DateUtils.getDeviceInfo(context) + "\n" + errorMessage;
        errorEdit.setText(errorMessage);
        shareButton = (AskImageButton) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(shareListener);
    }
}
