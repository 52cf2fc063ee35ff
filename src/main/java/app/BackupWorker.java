/*
 * Writes a list of file paths into one zip archive on a background thread, copying each file in 1
 * KB chunks and posting a BackupStepUpdate after each file so the dialog advances. The manager's
 * volatile cancelled flag, set by the dialog's cancel button, is polled between chunks and between
 * files. Any exception stores its text in errorMessage and posts one more update, which closes the
 * dialog instead.
 */
package app;

import android.app.ProgressDialog;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class BackupWorker implements Runnable {
    final BackupManager manager;

    final String destination;

    final ArrayList files;

    final ProgressDialog dialog;

    Handler handler;

    BackupWorker(BackupManager process, String zipFile, ArrayList fileList, ProgressDialog progressDialog) {
        manager = process;
        destination = zipFile;
        files = fileList;
        dialog = progressDialog;
        // A Handler built this way binds to the thread that constructs the worker, which is the
        // one calling BackupManager.backup, so step updates run there and not here.
        handler = new Handler();
    }

    public void run() {
        FileOutputStream dest = null;
        BufferedInputStream origin = null;
        try {
            dest = new FileOutputStream(destination);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[1024];
            for (int i = 0; i < files.size(); i++) {
                FileInputStream fi = new FileInputStream((String) files.get(i));
                origin = new BufferedInputStream(fi, 1024);
                // Only the name after the last slash is kept, e.g. "/data/shop.db" becomes
                // "shop.db". Two paths with the same file name give duplicate entries, which
                // ZipOutputStream rejects with an exception handled below.
                ZipEntry entry = new ZipEntry(((String) files.get(i)).substring(((String) files.get(i)).lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                    if (manager.cancelled) {
                        break;
                    }
                }
                origin.close();
                // One step per file; BackupStepUpdate opens the archive when this count reaches
                // files.size().
                handler.post(new BackupStepUpdate(this));
                if (manager.cancelled) {
                    break;
                }
            }
            out.close();
        } catch (final Exception e) {
            manager.cancelled = true;
            manager.errorMessage = e.toString();
            handler.post(new BackupStepUpdate(this));
        } finally {
            // The file stream, not the zip stream, is closed here: finishing the zip after an
            // error would leave a partial archive that reads as complete.
            closeQuietly(origin);
            closeQuietly(dest);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
