package app;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;
import other.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

/**
 * Runs backup and restore on worker threads; the workers, the cancel button and the step updates
 * share errorMessage and cancelled.
 */
public class BackupManager {
    //region Properties
    BaseActivity context;

    /**
     * Reset to null before each run; a non-null value means a worker failed.
     */
    volatile String errorMessage = "";

    /**
     * Set by the cancel button or by a worker error; workers check it after every buffer and every
     * entry.
     */
    volatile boolean cancelled = false;
    //endregion

    /**
     * Initialize the Backup Manager class
     *
     * @param c the context
     */
    public BackupManager(BaseActivity c) {
        context = c;
    }

    //region Static Methods
    private static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
    //endregion

    //region Private Methods
    private ProgressDialog createProgressDialog(String title) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        // Cancel only sets the flag; the worker stops at its next check.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                cancelled = true;
                AppUtils.dismissDialog(context, dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgress(0);
        return dialog;
    }
    //endregion

    //region Public Methods
    /**
     * Restore data from backup file
     *
     * @param fromFileName The archive file zip name
     */
    public void restore(String fromFileName) {
        AppStorage storage = new AppStorage(context);

        final String toFolder = storage.getDatabasePath("");
        final String imageFolder = storage.getImagePath();

        //region Init Progress Dialog
        final ProgressDialog dialog = createProgressDialog(context.getString(R.string.restore));
        try {
            // Entries are counted in a first pass so the progress max equals the number of steps
            // the worker posts. If the archive cannot be read, the error is logged and no restore
            // starts.
            int total = 0;
            FileInputStream fin = new FileInputStream(fromFileName);
            ZipInputStream zin = new ZipInputStream(fin);
            try {
                while (zin.getNextEntry() != null) {
                    total++;
                }
            } finally {
                zin.close();
            }
            dialog.setMax(total);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E113, e);
            return;
        }
        AppUtils.showDialog(context, dialog);
        //endregion

        ensureDirectory(toFolder);

        //region Run restore thread
        errorMessage = null;
        // Reset before the thread starts so a cancel left from an earlier run does not stop this
        // one.
        cancelled = false;
        Thread th = new Thread(new RestoreWorker(this, fromFileName, toFolder, dialog, imageFolder));
        th.start();
        //endregion
    }

    /**
     * Backup the given files into a zip archive
     *
     * @param files    The list of file need backup
     * @param zipFile  The name of archive file zip
     */
    public void backup(ArrayList files, String zipFile) {
        //Init Progress Dialog
        ProgressDialog dialog = createProgressDialog(context.getString(R.string.backup));
        // One progress step per file.
        dialog.setMax(files.size());
        AppUtils.showDialog(context, dialog);

        //Run backup thread
        errorMessage = null;
        cancelled = false;
        Thread th = new Thread(new BackupWorker(this, zipFile, files, dialog));
        th.start();
    }
    //endregion
}
