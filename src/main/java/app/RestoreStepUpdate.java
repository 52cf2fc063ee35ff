/*
 * Runs on the handler's thread once per restored zip entry, or once after a failure, advancing the
 * restore dialog. When progress reaches the entry count set by BackupManager.restore, it moves
 * each extracted file that is not a database file into the image folder, then closes the dialog
 * and reports completion.
 */
package app;

import android.app.ProgressDialog;
import android.content.Context;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class RestoreStepUpdate implements Runnable {
    final RestoreWorker process;

    RestoreStepUpdate(RestoreWorker restoreWorker) {
        process = restoreWorker;
    }

    public void run() {
        // Set by RestoreWorker on failure; the dialog closes, the error is logged and no files are
        // moved.
        if (process.manager.errorMessage != null) {
            AppUtils.dismissDialog(process.manager.context, process.dialog);
            AppUtils.logErrorText(AppEnums.ErrorCode.E114, process.manager.errorMessage);
            return;
        }
        if (process.dialog != null) {
            process.dialog.incrementProgressBy(1);
        }
        if (process.dialog.getProgress() == process.dialog.getMax()) {
            //Move all image file to image folder
            File d = new File(process.databaseDir);
            ArrayList files = new ArrayList(Arrays.asList(d.list()));
            for (int i = 0; i < files.size(); i++) {
                String f = (String) files.get(i);
                // The extension starts at the last dot: "logo.png" gives ".png" and is moved,
                // "shop.db" stays, and a name with no dot gives "" and is moved.
                String ext = f.lastIndexOf(".") < 0 ? "" : f.substring(f.lastIndexOf("."));
                if ((ext.equalsIgnoreCase(".db") || ext.equalsIgnoreCase(".db-journal"))) {
                    continue;
                }
                try {
                    // If the copy throws, the delete is skipped, so the file stays in the database
                    // folder and the loop goes on to the next name.
                    File source = new File(process.databaseDir + f);
                    File dest = new File(process.imageDir + File.separator + f);
                    AppUtils.copyFile(source, dest);
                    //Delete from source file
                    source.delete();
                } catch (Exception e) {
                    AppUtils.logError(AppEnums.ErrorCode.E111, e);
                }
            }

            AppUtils.dismissDialog(process.manager.context, process.dialog);
            Context c = process.manager.context;
            DialogHelper.showMessageDialog(c, c.getString(R.string.process_completed));
        }
    }
}
