/*
 * Base for the app's screens: it rewrites the context's locale before any layout work, then in
 * onCreate opens a preference store named by the subclass's folder and wires the back button, menu
 * button and ad views found in the current layout. Views are looked up only once, in onCreate, so
 * a subclass sets its layout before calling super.onCreate. Hardware keys go to whichever save,
 * delete, menu or enter listener a subclass has set, ahead of normal dispatch. Banner and
 * interstitial ads load only in the Ads build flavor, and the two tracked dialogs are cancelled on
 * pause.
 */
package app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.moasoftware.barcodeposfree.R;

import app.PrefStore;
import app.screen.Shortcut;

import java.util.Locale;

import other.AppEnums;
import other.GlobalVars;

import ui.AskImageButton;

public abstract class BaseActivity extends Activity {
    /**
     * Starts true and turns false only when a banner load fails with the internal error code;
     * other failure codes leave the last value in place.
     */
    public boolean adLoaded = true;

    public enum ListMode {Normal, SelectList}

    /**
     * Preference key names for list view text size, colors and row height, shared with subclasses.
     */
    public final String textSizeKey = "PREFS_LIST_VIEW_TEXT_SIZE";
    public final String headerBgColorKey = "PREFS_LIST_VIEW_COLOR_BG_HEADER";
    public final String oddRowBgColorKey = "PREFS_LIST_VIEW_COLOR_BG_ODD_ROW";
    public final String evenRowBgColorKey = "PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW";
    public final String selectedRowBgColorKey = "PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW";
    public final String oddRowTextColorKey = "PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW";
    public final String evenRowTextColorKey = "PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW";
    public final String selectedRowTextColorKey = "PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW";
    public final String headerTextColorKey = "PREFS_LIST_VIEW_COLOR_TEXT_HEADER";
    public final String rowHeightKey = "PREFS_LIST_VIEW_ROW_HEIGHT";
    /**
     * Set to this in onCreate, so it is null during construction and attachBaseContext; the ad
     * callbacks and the shortcut helpers go through it.
     */
    public BaseActivity activity;
    public ListMode mode = ListMode.Normal;
    private AlertDialog currentDialog = null;
    protected AskImageButton menuButton;
    protected AskImageButton backButton;
    protected View.OnClickListener menuListener = null;
    protected View.OnClickListener backListener;
    protected View.OnClickListener saveListener = null;
    protected View.OnClickListener enterListener = null;
    protected View.OnClickListener deleteListener = null;
    protected AppEnums.ActivityId displayMode = AppEnums.ActivityId.All;
    /**
     * Built lazily on the first key event and cleared by resetHelpers, so the next key event
     * builds them again.
     */
    private Shortcut saveHelper = null;
    private Shortcut deleteHelper = null;
    protected PrefStore helper;
    protected AdView adView = null;
    private InterstitialAd interstitialAd;
    private AlertDialog styledDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale has to be applied here, before the base context is attached, so that
        // resources loaded later in onCreate use the chosen language.
        super.attachBaseContext(localizeContext(newBase));
    }

    private Context localizeContext(Context context) {
        // Only on API levels above N: a copy of the current configuration gets the language from
        // GlobalVars; on older levels the context is returned unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(GlobalVars.getInstance().getLanguage()));
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    private Shortcut getSaveHelper(BaseActivity activity) {
        if (saveHelper == null) {
            saveHelper = new Shortcut(activity, AppEnums.ShortcutKey.GlobalSave);
        }
        return this.saveHelper;
    }

    public BaseActivity() {
        // Set in the constructor so a subclass can replace it before onCreate binds it to the back
        // button; it closes the tracked dialog first, then the screen.
        backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                finish();
            }
        };
    }

    private void initViews() {
        // Starts the interstitial load early, so that a later showInterstitial call can find an ad
        // ready.
        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads) {
            loadInterstitial();
        }
        GlobalVars.getInstance().updateLocale();
        if (findViewById(R.id.adView) != null) {
            // Flavors with no ads hide the banner view; the Ads flavor requests a banner and
            // tracks whether it loaded in adLoaded.
            switch (AppEnums.flavor) {
                case Mercenary:
                case forTurkiye:
                    findViewById(R.id.adView).setVisibility(View.GONE);
                    break;
                case Ads:
                    adView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                                adLoaded = false;
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adLoaded = true;
                        }
                    });
                    break;
            }
        }
        if (findViewById(R.id.btnBack) != null) {
            backButton = findViewById(R.id.btnBack);
            backButton.setOnClickListener(backListener);
        }
        if (findViewById(R.id.btnMenu) != null) {
            menuButton = findViewById(R.id.btnMenu);
        }
    }

    private void loadInterstitial() {
        // The null check stops a new request while a loaded ad is still waiting to be shown.
        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads && interstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, activity.getString(R.string.gecisli_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    BaseActivity.this.interstitialAd = interstitialAd;
                    BaseActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            BaseActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            BaseActivity.this.interstitialAd = null;
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Leaves the field empty, so the next showInterstitial call starts another
                    // load.
                    interstitialAd = null;
                }
            });
        }
    }

    public PrefStore getHelper() {
        return helper;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checked in order save, delete, menu, enter; the first match consumes the event and the
        // later ones are not tried. Save and delete pass a null view to their listeners.
        if ((saveListener != null) && (getSaveHelper(activity).matchesKeyEvent(event))) {
            saveListener.onClick(null);
            return true;
        }
        if ((deleteListener != null) && (getDeleteHelper(activity).matchesKeyEvent(event))) {
            deleteListener.onClick(null);
            return true;
        }
        // Requiring ACTION_DOWN means the menu fires once per press, and the matching key-up still
        // goes through normal dispatch.
        if ((menuListener != null) && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_MENU) &&
                (findViewById(R.id.btnMenu) != null)) {
            menuListener.onClick(menuButton);
            return true;
        }
        if ((enterListener != null) && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
            // The menu button is passed as the clicked view even for Enter, so an enter listener
            // must not rely on the view's id.
            enterListener.onClick(menuButton);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public abstract String getFolderName();

    public View getBackView() {
        // Returns null when the current layout has no back button, even if backButton was set
        // before.
        if (findViewById(R.id.btnBack) != null) {
            return backButton;
        }
        return null;
    }

    protected AlertDialog getCurrentDialog() {
        return currentDialog;
    }

    public Shortcut getDeleteHelper(BaseActivity activity) {
        if (deleteHelper == null) {
            deleteHelper = new Shortcut(activity, AppEnums.ShortcutKey.GlobalDelete);
        }
        return this.deleteHelper;
    }

    public void dismissDialog() {
        // Failures while dismissing, for example when the dialog's window is already gone, are
        // swallowed so the back listener still reaches finish.
        try {
            if (getCurrentDialog() != null) {
                getCurrentDialog().dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loading is asynchronous, so the return value is the state left by the previous banner load,
     * not the result of this request.
     */
    public boolean reloadAds() {
        if ((AppEnums.flavor == AppEnums.BuildFlavor.Ads) && (findViewById(R.id.adView) != null)) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        return adLoaded;
    }

    public void styleDialog(AlertDialog dialog) {
        // Text size comes from the text_size dimension in pixels. The steps run in order message,
        // positive, negative, neutral; if one view is missing the exception stops the rest, and
        // the dialog is still tracked for onPause.
        try {
            TextView messageText = dialog.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size));
            Button theButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size));
            theButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size));
            theButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            theButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size));
        } catch (Exception ignored) {
        }
        styledDialog = dialog;
    }

    protected void resetHelpers() {
        saveHelper = null;
        deleteHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The request code is used as an index into the RequestCode enum, so requests must be
            // started with that enum's ordinal values.
            AppEnums.RequestCode code = AppEnums.RequestCode.values()[requestCode];
            switch (code) {
                case OpenBluetoothToConnect:
                    GlobalVars.getInstance().getDataHelper().startPrint(this);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen straight away without calling dismissDialog; onPause cancels any
        // tracked dialog as the screen goes away.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitle(getString(R.string.appAndFolder_name));
        activity = this;
        // The folder name comes from the subclass, so it reflects whatever displayMode holds at
        // this point.
        helper = new PrefStore(this, getFolderName());
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cancelling both tracked dialogs here keeps them from outliving the window when the
        // screen pauses or closes.
        if ((styledDialog != null) && (styledDialog.isShowing())) {
            styledDialog.cancel();
        }
        if ((currentDialog != null) && (currentDialog.isShowing())) {
            currentDialog.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Shows the banner area again in the Ads flavor each time the screen comes back.
        if ((AppEnums.flavor == AppEnums.BuildFlavor.Ads) && (findViewById(R.id.adView) != null)) {
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void setCurrentDialog(AlertDialog dialog) {
        this.currentDialog = dialog;
    }

    public void showInterstitial() {
        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads) {
            if (interstitialAd != null) {
                // If no ad is ready, this call shows nothing and starts a load; a loaded ad is
                // cleared once it is dismissed or fails to show, so each loaded ad is used once.
                interstitialAd.show(activity);
            } else {
                loadInterstitial();
            }
        }
    }
}
