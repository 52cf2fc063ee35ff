/*
 * Shows the license text and records acceptance in the "EULA" shared preferences. Accept, refuse
 * and back all finish with RESULT_OK. Only accept writes PREF_EULA_ACCEPTED as true, so a caller
 * must read that preference rather than the result code. A link opens ActLicenseTr.
 */
package otherForm;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;

import ui.AskTextView;

public class ActLicense extends BaseActivity {

    private AskTextView licenseText, showTranslationText;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    /**
     * Shared by both buttons and told apart by view id. commit writes the preference before the
     * screen finishes.
     */
    private class AcceptRefuseListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent();
            if(v.getId() == R.id.btnAccept) {
                activity.getSharedPreferences("EULA", MODE_PRIVATE).edit().putBoolean("PREF_EULA_ACCEPTED", true).commit();
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Back also finishes with RESULT_OK and writes nothing, so it counts the same as refusing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode = AppEnums.ActivityId.ActLicense;
        setContentView(R.layout.act_license);
        super.onCreate(savedInstanceState);

        licenseText = (AskTextView) findViewById(R.id.txvLicense);
        showTranslationText = (AskTextView) findViewById(R.id.txvShowLicenseTr);

        // The license string is formatted with the app name as its argument.
        licenseText.setText(getString(R.string.license_en, getString(R.string.appAndFolder_name)));
        showTranslationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openActivity(activity, ActLicenseTr.class);
            }
        });

        findViewById(R.id.btnAccept).setOnClickListener(new AcceptRefuseListener());
        findViewById(R.id.btnRefuse).setOnClickListener(new AcceptRefuseListener());
    }

    /**
     * The result arrives under the ordinal of RequestCode.License as request code.
     */
    public static void start(BaseActivity fromActivity) {
        Intent intent = new Intent(fromActivity, ActLicense.class);
        fromActivity.startActivityForResult(intent, AppEnums.RequestCode.License.ordinal());
    }

}
