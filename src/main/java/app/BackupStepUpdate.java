/*
 * Runs on the handler's thread once per backed-up file, or once after a failure, advancing the
 * backup progress dialog and, when progress reaches the number of files, closing it and opening
 * the archive.
 */
package app;

import android.app.ProgressDialog;

import other.AppEnums;
import other.AppUtils;

class BackupStepUpdate implements Runnable {
    final BackupWorker process;

    BackupStepUpdate(BackupWorker backupWorker) {
        process = backupWorker;
    }

    public void run() {
        // A non-null message means BackupWorker failed, so the dialog is closed and the error
        // logged without opening the archive.
        if (process.manager.errorMessage != null) {
            AppUtils.dismissDialog(process.manager.context, process.dialog);
            AppUtils.logErrorText(AppEnums.ErrorCode.E112, process.manager.errorMessage);
            return;
        }
        if (process.dialog != null) {
            process.dialog.incrementProgressBy(1);
        }
        if (process.dialog.getProgress() == process.dialog.getMax()) {
            AppUtils.dismissDialog(process.manager.context, process.dialog);
            //Open the backup file
            AppUtils.openFile(process.manager.context, process.destination);
        }
    }
}
