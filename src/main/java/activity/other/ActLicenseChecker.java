/*
 * Gates entry to the app behind a storage permission and, for one edition, a Play licensing check.
 * Each time the screen starts, it asks for write access to external storage if needed; once
 * granted, runPendingAction shows an ad for the Ads edition or runs checkLicense for the Mercenary
 * edition. LicenseCallback receives the result and reports it through showStatus, then opens the
 * menu, shows an error, or offers a purchase dialog. Retry repeats the edition branch, and
 * checkLicense and showStatus together toggle the busy state.
 */
package activity.other;

import app.base.BaseActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.l;
import com.moasoftware.barcodeposfree.R;

import helper.ads.AdManager;

import lib.support.app.compat.PermissionRequester;

import other.ActNavigator;
import other.ActivityCodes;

import ui.AskButton;
import ui.AskTextView;

public class ActLicenseChecker extends BaseActivity {
    // Generate your own 20 random bytes, and put them here.
    private static final byte[] salt = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    private AskTextView statusText;
    private AskButton aboutButton, exitButton, retryButton;
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback callback;
    /**
     * Created in onCreate, so runnables posted by showStatus run on the thread that created this
     * activity rather than on the thread that delivers the licensing callback.
     */
    private Handler handler;

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Assigned before anything else in onCreate, so activityId is set before the base onCreate
        // runs and before getScreenName reads it.
        activityId = ActivityCodes.ActivityId.A52;  // A52
        // Android requires window features to be requested before setContentView, which is why
        // this precedes the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_license_checker);
        super.onCreate(savedInstanceState);

        statusText = (AskTextView) findViewById(R.id.txvStatusText);
        retryButton = (AskButton) findViewById(R.id.btnRetry);
        aboutButton = (AskButton) findViewById(R.id.btnAbout);
        exitButton = (AskButton) findViewById(R.id.btnExit);

        handler = new Handler();
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        callback = new LicenseCallback();
        final AESObfuscator policy = new AESObfuscator(salt, getPackageName(), deviceId);
        final l validator = new l(this, policy);
        licenseChecker = new LicenseChecker(this, validator,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY"
        );

        // Retry runs the same edition branch as runPendingAction; an edition other than Ads or
        // Mercenary makes the button do nothing.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (ActivityCodes.edition) {
                    case Ads:
                        showAds();
                        break;
                    case Mercenary:
                        checkLicense();
                        break;
                }// switch
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ActNavigator.openActivity(activity, ActAbout.class);
            }
        });
    }

    /**
     * Disables Retry and shows progress until showStatus re-enables it, so the button cannot start
     * a second check while one is pending.
     */
    private void checkLicense() {
        retryButton.setEnabled(false);
        setProgressBarIndeterminateVisibility(true);
        statusText.setText(R.string.checking_license);
        licenseChecker.checkAccess(callback);
    }

    /**
     * Only the Mercenary edition leaves for ActMenu; finishing here keeps the user from returning
     * to this screen with Back.
     */
    private void openMenu() {
        if (ActivityCodes.edition == ActivityCodes.EditionType.Mercenary) {
            startActivity(new Intent(this, ActMenu.class));
            finish();
        }
    }

    private void showAds() {
        if (ActivityCodes.edition == ActivityCodes.EditionType.Ads) {
            AdManager.getInstance().show(activity);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the checker created in onCreate before the base teardown runs.
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, for example after coming back from
        // About or an ad, so the permission check and the pending action repeat each time.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.app_needs_your_permission_to_store_the_data_on_external_storage))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Request code 1 is the only code that
                                    // onRequestPermissionsResult acts on.
                                    PermissionRequester.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                            }
                    );
            registerDialog(builder.show());
        } else {
            runPendingAction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any other request code falls through with no action.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runPendingAction();
                } else {
                    // Permission denied: close the screen.
                    finish();
                }
                return;

        }
    }

    private void runPendingAction() {
        switch (ActivityCodes.edition) {
            case Ads:
                showAds();
                break;
            case Mercenary:
                checkLicense();
                break;
        }// switch
    }

    /**
     * Ends the busy state that checkLicense started: it sets the text, hides progress and
     * re-enables Retry in a single posted step.
     */
    private void showStatus(final String status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(status);
                setProgressBarIndeterminateVisibility(false);
                retryButton.setEnabled(true);
            }
        });
    }

    /**
     * Each callback returns at once if the activity is finishing, so a late result after exit or
     * after openMenu has no effect.
     */
    private class LicenseCallback implements LicenseCheckerCallback {
        @Override
        public void allow(final int reason) {
            if (isFinishing()) { // Don't update UI if Activity is finishing.
                return;
            }
            showStatus(getString(R.string.application_is_licensed));
            // The status is posted first, then the Mercenary edition replaces this screen with the
            // menu.
            openMenu();
        }

        @Override
        public void applicationError(final int errorCode) {
            if (isFinishing()) { // Don't update UI if Activity is finishing.
                return;
            }
            // The same formatted message, carrying the numeric error code, is both sent to the
            // error report and shown on screen, so the user can retry.
            ActNavigator.reportError(activity, ActivityCodes.ErrorCode.E65, activity.getString(R.string.license_error_code, errorCode));
            showStatus(activity.getString(R.string.license_error_code, errorCode));
        }

        @Override
        public void dontAllow(final int reason) {
            if (isFinishing()) { // Don't update UI if Activity is finishing.
                return;
            }
            showStatus(getString(R.string.application_not_licensed));

            // The dialog cannot be cancelled by Back or by tapping outside it. The Exit button's
            // listener is empty, so that button only dismisses the dialog and leaves this screen
            // open with Retry enabled.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.appAndFolder_name))
                    .setMessage(activity.getString(R.string.purchase_application))
                    .setCancelable(false)
                    .setNegativeButton(activity.getString(R.string.exit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                }
                            }
                    )
                    .setPositiveButton(activity.getString(R.string.buy_premium),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    // go to Google Play
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );
            registerDialog(builder.show());
        }
    }
}
