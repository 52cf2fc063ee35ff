/*
 * Extracts every entry of a zip archive into the database folder on a background thread, posting a
 * RestoreStepUpdate after each entry so the dialog advances and, after the last, image files are
 * moved out. The manager's cancelled flag is polled between chunks and entries. Any exception,
 * including an entry that would land outside the folder, stores its text in errorMessage and posts
 * one final update.
 */
package app;

import android.app.ProgressDialog;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class RestoreWorker implements Runnable {
    final BackupManager manager;

    final String zipPath;

    final String databaseDir;

    final ProgressDialog dialog;

    final String imageDir;

    Handler handler;

    RestoreWorker(BackupManager process, String zipFile, String toFolder, ProgressDialog progressDialog, String toImageFolder) {
        manager = process;
        zipPath = zipFile;
        databaseDir = toFolder;
        dialog = progressDialog;
        imageDir = toImageFolder;
        // Bound to the thread that creates the worker, the one calling BackupManager.restore, so
        // step updates run there.
        handler = new Handler();
    }

    public void run() {
        try {
            FileInputStream fin = new FileInputStream(zipPath);
            ZipInputStream zin = new ZipInputStream(fin);
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Each entry becomes a file under databaseDir named by its entry name,
                    // truncating any existing file of that name.
                    FileOutputStream fout = new FileOutputStream(resolveEntry(ze.getName()));
                    try {
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = zin.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                            if (manager.cancelled) {
                                break;
                            }
                        }
                        zin.closeEntry();
                        bufout.close();
                    } finally {
                        // Closing fout again after bufout has closed it has no effect; the finally
                        // still closes the file if a write throws.
                        fout.close();
                    }
                    handler.post(new RestoreStepUpdate(this));
                    if (manager.cancelled) {
                        break;
                    }
                }
            } finally {
                zin.close();
            }
        }
        catch (final Exception e) {
            manager.cancelled = true;
            manager.errorMessage = e.toString();
            handler.post(new RestoreStepUpdate(this));
        }
    }

    private File resolveEntry(String entryName) throws IOException {
        // The name is appended with no separator, so databaseDir must end with one. Canonical
        // paths resolve "..": with folder "/d/db/" the entry "../x" becomes "/d/x" and fails the
        // test, and the added trailing separator keeps "/d/db2/x" from passing as inside "/d/db".
        File target = new File(databaseDir + entryName);
        String base = new File(databaseDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Archive entry is outside of the target folder: " + entryName);
        }
        return target;
    }
}
