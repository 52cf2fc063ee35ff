/*
 * Shows a license text screen. onCreate sets the activity id before the base onCreate, inflates
 * the layout, and fills the text view with license_tr formatted with the app name.
 */
package activity.other;

import app.base.BaseActivity;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import other.ActivityCodes;

import ui.AskTextView;

public class ActLicenseTr extends BaseActivity {
    private AskTextView licenseText;

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        activityId = ActivityCodes.ActivityId.ActLicenseTr;

        setContentView(R.layout.act_license_tr);

        super.onCreate(savedInstanceState);

        licenseText = (AskTextView) findViewById(R.id.txvLicense);
        licenseText.setText(getString(R.string.license_tr, getString(R.string.appAndFolder_name)));
    }

}
