/*
 * Gates app start by build flavor: after an optional storage-permission prompt on releases before
 * Android R, the Ads flavor may go straight to the menu, and the Mercenary flavor runs a license
 * check whose result comes back through ResultCallback. The callbacks post their status text
 * through the Handler made in onCreate, so the text lands on the UI thread. A licensed result
 * opens ActMenu and finishes, and a refusal shows a purchase dialog. An error is stored in
 * settings and shown. The Retry button and the permission result both re-enter runModeAction, the
 * single dispatch point for every flavor.
 */
package otherForm;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.LicenseChecker;
import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import permission.PermissionHelper;

import license.LicenseCallback;
import license.LicenseObfuscator;
import license.LicensePolicy;

import other.AppEnums;
import other.AppEnums.AppSetting;
import other.AppEnums.BuildFlavor;
import other.AppEnums.PermissionType;
import other.AppUtils;

import ui.AskButton;
import ui.AskTextView;

public class ActLicenseChecker extends BaseActivity {
    /**
     * Receives the license verdict. Each of the three methods returns early once the activity is
     * finishing, so no dialog or UI post targets a closing window.
     */
    private class ResultCallback implements LicenseCallback {
        
        @Override
        public void onLicensed(int reason) {
            if (isFinishing()) {
	            // Don't update UI if Activity is finishing.
	            return;
            }
            
            showStatus(getString(R.string.application_is_licensed));
            
            // Opens ActMenu and finishes only for the Mercenary flavor, which is also the only
            // flavor that runModeAction sends through the license check.
            openMenuIfMercenary();
        }

        @Override
        public void onLicenseError(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            
            // The formatted error text is written through AppUtils under the E65 setting as well
            // as shown on screen.
            AppUtils.putString(AppSetting.E65, activity.getString(R.string.license_error_code, reason));
            
            showStatus(activity.getString(R.string.license_error_code, reason));
        }

        @Override
        public void onNotLicensed(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            
            showStatus(getString(R.string.application_not_licensed));

            // The dialog cannot be cancelled, so the user has to pick a button. The buy button
            // opens the store page for this package by its market URI and then finishes.
            Builder dialog = new Builder(activity);
            dialog.setTitle(activity.getString(R.string.appAndFolder_name))
            .setMessage(activity.getString(R.string.purchase_application))
            .setCancelable(false)
            .setNegativeButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setPositiveButton(activity.getString(R.string.buy_premium), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent bazaarIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(bazaarIntent);

                    finish();
                }
            });
            styleDialog(dialog.show());
        }
    }
    
    private AskTextView statusText;
    private AskButton retryButton;
    private AskButton exitButton;
    private AskButton aboutButton;

    private LicenseChecker licenseChecker;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper; showStatus uses it
     * to move callback results onto the UI thread.
     */
    private Handler handler;
    private LicenseCallback licenseCallback;
    // Placeholder salt; replace with your own random bytes.
    private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    
    /**
     * For the Ads flavor, opens the menu and finishes unless the DisplayAds setting is false; a
     * missing setting counts as true. When it is false, the user stays on this screen with the
     * Retry, About and Exit buttons.
     */
    private void openMenuIfAds() {
        if (AppEnums.flavor == BuildFlavor.Ads) {
            if (!AppUtils.getBoolean(activity, AppSetting.DisplayAds, true)) {
                return;
            }
            
            activity.startActivity(new Intent(activity, ActMenu.class));
            activity.finish();
        }
    }
    
    private void openMenuIfMercenary() {
        if (AppEnums.flavor == BuildFlavor.Mercenary) {
            startActivity(new Intent(this, ActMenu.class));
            finish();
        }
    }
    
	private void showStatus(final String status) {
	    // Post the UI update to the main thread.
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	            statusText.setText(status);
	            
	            // Set progress to disabled, enable retry button
	            setProgressBarIndeterminateVisibility(false);
	            // Retry is re-enabled after every verdict, so another check can be started by
	            // hand.
	            retryButton.setEnabled(true);
	        }
	    });
	}
	
	/**
	 * Touches views directly, so it must run on the UI thread. Disabling Retry first stops Retry
	 * from starting a second check while one is pending, and showStatus turns it back on when the
	 * callback reports.
	 */
	private void startLicenseCheck() {
	    // Disable retry button and set progress to enabled
	    retryButton.setEnabled(false);
	    setProgressBarIndeterminateVisibility(true);
	    statusText.setText(R.string.checking_license);
	    
	    licenseChecker.checkAccess(licenseCallback);
	}
	
	/**
	 * Flavors other than Ads and Mercenary do nothing here and leave the user on this screen.
	 */
	private void runModeAction() {
        switch (AppEnums.flavor) {
        case Ads:
            openMenuIfAds();
            break;
        case Mercenary:
            startLicenseCheck();
            break;
        default:
            break;
        }
	}
	
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMode is set before super.onCreate because getFolderName reads it.
        displayMode = AppEnums.ActivityId.A52;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_license_checker);
        super.onCreate(savedInstanceState);
        
        statusText = (AskTextView) findViewById(R.id.txvStatusText);
        retryButton = (AskButton) findViewById(R.id.btnRetry);
        aboutButton = (AskButton) findViewById(R.id.btnAbout);
        exitButton = (AskButton) findViewById(R.id.btnExit);

        handler = new Handler();

        String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
        
        // Library calls this when it's done.
        licenseCallback = new ResultCallback();

        // Construct the LicenseChecker with a policy.
        licenseChecker = new LicenseChecker(this, new LicensePolicy(this, new LicenseObfuscator(SALT, getPackageName(), deviceId)),
                            "YOUR_BASE64_LICENSE_PUBLIC_KEY");

        // Retry reruns the whole flavor action, so for Ads it checks DisplayAds again instead of
        // running a license check.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                runModeAction();
            }
        });
        
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aboutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openActivity(activity, ActAbout.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (licenseChecker != null) {
            // Lets the licensing library release its service connection before the activity goes
            // away.
            licenseChecker.onDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            // The request code is a PermissionType ordinal, matching the one passed in onStart. A
            // code outside the enum's range throws ArrayIndexOutOfBoundsException.
            PermissionType enumValue = PermissionType.values()[requestCode];
            
            switch (enumValue) {
            case WriteExternalStorage:
                // An empty result array, which the platform can deliver when the request is
                // interrupted, counts as a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runModeAction();
                } else {
                    finish();
                }
                break;
            default:
                break;
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Runs on every start, so coming back from another activity repeats the prompt or the
        // check. Below API 30 (R), write permission is asked for first; from R on, the code goes
        // straight to the flavor action.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The prompt cannot be cancelled, so the only way on is the system permission
                // request, whose answer arrives in onRequestPermissionsResult.
                builder.setMessage(activity.getString(R.string.app_needs_your_permission_to_store_the_data_on_external_storage))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            PermissionHelper.requestPermissions(activity,
                                    new String[] { permission.WRITE_EXTERNAL_STORAGE},
                                    PermissionType.WriteExternalStorage.ordinal());
                        }
                    });
                styleDialog(builder.show()); 
            } else {
                runModeAction();
            }
        } else {
            runModeAction();
        }
    }
}
