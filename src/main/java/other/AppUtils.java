/*
 * Gathers stateless helpers whose calls meet in a few private routines. Every toast ends in
 * showMessage(Context, String, boolean), and dialog dismissal and error messages go through
 * runOnMainThread, so background threads may call them. Opening and sharing a file both build a
 * content Uri with uriOf and pick a MIME type with mimeTypeOf, then send the Intent through a
 * chooser with read permission granted. Settings go through PrefStore in the All scope, keyed by
 * the setting enum's constant name. Where no Context is passed in, the object from
 * GlobalVars.getInstance() serves as one.
 */
package other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.integration.android.IntentIntegrator;
import com.moasoftware.barcodeposfree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.DialogHelper;
import app.PrefStore;
import app.base.BaseActivity;
import app.report.DoubleColumn;
import ui.AskClearableEditText;
import ui.AskComboBoxId;
import ui.AskComboColor;
import ui.AskComboDate;
import ui.AskEditTextBtn;
import ui.AskRadioButton;

/**
 * Static helpers shared by the screens: navigation, settings, logging, messages, files and
 * number formatting by column.
 */
public class AppUtils {

    /**
     * Log tag for every entry written by logError and logErrorText.
     */
    private static final String TAG = "AppUtils";

    // region Navigation
    public static void openActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /**
     * Closes the screen's dialog and the screen, like its back button.
     */
    public static void goBack(BaseActivity activity) {
        // Dismissing first means the dialog is not left attached to a window that finish is about
        // to tear down.
        activity.dismissDialog();
        activity.finish();
    }

    /**
     * Starts the barcode scanner app; its answer comes back with IntentIntegrator.REQUEST_CODE.
     */
    public static class ScanClickListener implements View.OnClickListener {
        private final BaseActivity activity;

        public ScanClickListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // IntentIntegrator starts the scan from this activity, so the result arrives in that
            // activity's onActivityResult.
            new IntentIntegrator(activity).initiateScan();
        }
    }

    public static String getVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the caller gets an empty string rather than an
            // exception.
            return "";
        }
    }
    // endregion

    // region Settings
    public static boolean getBoolean(Context context, AppEnums.AppSetting setting, boolean defValue) {
        // The key is the enum constant's name, so renaming a constant leaves earlier stored values
        // unreachable and defValue is returned instead.
        return new PrefStore(context, AppEnums.ScopeType.All.getValue()).getBoolean(setting.name(), defValue);
    }

    public static void putString(AppEnums.AppSetting setting, String value) {
        // Takes no Context: it uses the object from GlobalVars.getInstance() with the same All
        // scope and enum-name key scheme as getBoolean.
        new PrefStore(GlobalVars.getInstance(), AppEnums.ScopeType.All.getValue()).putString(setting.name(), value);
    }
    // endregion

    // region Logging: errors are logged and swallowed; any thread may call these.
    public static void logError(AppEnums.ErrorCode code, Exception e) {
        // Passing the exception as the throwable logs its stack trace under the error code's name.
        Log.e(TAG, code.name(), e);
    }

    public static void logErrorText(AppEnums.ErrorCode code, String text) {
        Log.e(TAG, code.name() + ": " + text);
    }

    /**
     * Also tells the user, on the main thread.
     */
    public static void logErrorWithMessage(AppEnums.ErrorCode code, final int messageId, Exception e) {
        // Logging happens on the calling thread; only the toast moves to the main thread, because
        // a Toast needs a Looper thread.
        logError(code, e);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showMessage(GlobalVars.getInstance(), messageId, true);
            }
        });
    }
    // endregion

    // region Messages
    public static void showToast(Context context, int messageId) {
        showMessage(context, messageId, false);
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message, false);
    }

    public static void showMessage(Context context, int messageId, boolean longDuration) {
        // The resource id is resolved against the given context before delegating, so an unknown
        // id throws here.
        showMessage(context, context.getString(messageId), longDuration);
    }

    public static void showMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown only while its screen is alive.
     */
    public static void showDialog(Context context, Dialog dialog) {
        // A finishing or destroyed activity has no usable window, so such calls are dropped
        // silently; a non-Activity context always passes isAlive.
        if (isAlive(context)) {
            dialog.show();
        }
    }

    public static void dismissDialog(Context context, final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // Dialogs are UI objects, so when called off the main thread, dismissal is posted there.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The isShowing check keeps a second close of the same dialog from dismissing
                    // it again.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // The screen is already gone with its window.
                }
            }
        });
    }

    public static void showAdsNotLoaded(BaseActivity activity) {
        DialogHelper.showMessageDialog(activity, activity.getString(R.string.ads_could_not_be_loaded));
    }

    public static void saveViewState(ViewGroup group, Bundle outState) {
        // Walks the tree depth first: each known Ask widget writes its own state into outState,
        // and any other ViewGroup is descended into. The widget checks come before the ViewGroup
        // check, so if one of those widgets is itself a ViewGroup, its children are not visited.
        // Views of other types are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof AskClearableEditText) {
                ((AskClearableEditText) view).saveState(outState);
            } else if (view instanceof AskComboBoxId) {
                ((AskComboBoxId) view).saveState(outState);
            } else if (view instanceof AskComboColor) {
                ((AskComboColor) view).saveState(outState);
            } else if (view instanceof AskComboDate) {
                ((AskComboDate) view).saveState(outState);
            } else if (view instanceof AskEditTextBtn) {
                ((AskEditTextBtn) view).saveState(outState);
            } else if (view instanceof AskRadioButton) {
                ((AskRadioButton) view).saveState(outState);
            } else if (view instanceof ViewGroup) {
                saveViewState((ViewGroup) view, outState);
            }
        }
    }

    public static void restoreViewState(ViewGroup group, Bundle savedState) {
        // Mirrors saveViewState with the same type checks in the same order. A widget type added
        // to one walk must be added to the other, or its state is saved but never restored.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof AskClearableEditText) {
                ((AskClearableEditText) view).restoreState(savedState);
            } else if (view instanceof AskComboBoxId) {
                ((AskComboBoxId) view).restoreState(savedState);
            } else if (view instanceof AskComboColor) {
                ((AskComboColor) view).restoreState(savedState);
            } else if (view instanceof AskComboDate) {
                ((AskComboDate) view).restoreState(savedState);
            } else if (view instanceof AskEditTextBtn) {
                ((AskEditTextBtn) view).restoreState(savedState);
            } else if (view instanceof AskRadioButton) {
                ((AskRadioButton) view).restoreState(savedState);
            } else if (view instanceof ViewGroup) {
                restoreViewState((ViewGroup) view, savedState);
            }
        }
    }
    // endregion

    // region Files and devices
    /**
     * The file path behind a picked file's Uri: the provider's data column, else the Uri's path.
     */
    public static String getFilePath(Uri uri) {
        String path = null;
        // A file Uri already carries the path, so the provider is queried only for other schemes,
        // such as content.
        if (!"file".equals(uri.getScheme())) {
            // Only the first row's data column is read. try-with-resources closes the cursor on
            // every path, including when getString throws.
            try (Cursor cursor = GlobalVars.getInstance().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                // The provider has no data column.
            }
        }
        return path != null ? path : uri.getPath();
    }

    public static void copyFile(File source, File destination) throws IOException {
        // Both streams are closed even if a read or write throws. An existing destination is
        // overwritten, not appended to.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop. A 10000-byte file is copied
            // as one 8192-byte chunk, then one of 1808 bytes.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public static void openFile(Context context, String path) {
        view(context, path, mimeTypeOf(MimeTypeMap.getFileExtensionFromUrl(path)));
    }

    public static void shareFile(Context context, String path) {
        shareFile(context, path, mimeTypeOf(MimeTypeMap.getFileExtensionFromUrl(path)));
    }

    public static void shareFile(Context context, String path, AppEnums.FileExtension extension) {
        // substring(1) drops the first character of the stored extension, so a value such as .csv
        // is looked up as csv.
        shareFile(context, path, mimeTypeOf(extension.getExtension().substring(1)));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY also counts a front or external camera, not only a back one.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    // endregion

    // region Numbers and text
    /**
     * The value as shown for its column, by the fraction digits of the column's rounding kind.
     */
    public static String formatAmount(DoubleColumn column, double value) {
        // Delegates entirely to the column, so every list formats a given column the same way.
        return column.formatValue(value);
    }

    public static double roundValue(DoubleColumn column, double value) {
        return column.roundValue(value);
    }

    /**
     * The total after a discount rate in percent: 200 with 10 gives 180.
     */
    public static double adjustTotal(double total, double discRate) {
        // A rate of 0 leaves the total unchanged and 100 gives 0. The rate is not clamped, so 150
        // on a total of 200 gives -100.
        return total - total * discRate / 100;
    }

    /**
     * Reads text in the separators of the settings; unreadable text gives 0.
     */
    public static double parseNumber(String text) {
        return GlobalVars.getInstance().getPlainFormatter().parse(text);
    }

    /**
     * Text for one list cell: null becomes empty and line breaks become spaces.
     */
    public static String formatText(String text) {
        // \r\n is replaced first so that a Windows line break becomes one space: "a\r\nb" gives "a
        // b", not "a  b".
        return nullToEmpty(text).replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The part from start to end that the text holds: ("abc", 0, 31) gives "abc".
     */
    public static String fitText(String text, int start, int end) {
        int length = text.length();
        // Only an end past the text is cut back. start must still be 0 or more and not above the
        // clamped end, or substring throws. ("abc", 1, 2) gives "b"; ("abc", 5, 9) clamps both to
        // 3 and gives "".
        return text.substring(Math.min(start, length), Math.min(end, length));
    }

    /**
     * A flag as the database holds it; ContentValues stores a boolean as 1 or 0.
     */
    public static String toDbFlag(boolean value) {
        return value ? "1" : "0";
    }
    // endregion

    private static boolean isAlive(Context context) {
        // True for any non-Activity context; an Activity counts only while it is neither finishing
        // nor destroyed.
        return !(context instanceof Activity) || !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    private static void runOnMainThread(Runnable runnable) {
        // myLooper is null on a thread without a Looper, so such threads also take the post
        // branch. On the main thread the work runs at once, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static String mimeTypeOf(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown extension gives the wildcard type, so the chooser still offers apps that
        // accept any file.
        return type == null ? "*/*" : type;
    }

    private static Uri uriOf(Context context, String path) {
        // The authority, the package name plus .provider, must match the FileProvider declared in
        // the manifest. A path outside that provider's configured roots makes getUriForFile throw
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    private static void view(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, path), type);
        // The read grant lets the chosen app open the content Uri, which it otherwise could not
        // read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    private static void shareFile(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, path));
        // Same grant as in view; without it, the receiving app cannot read the shared stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
