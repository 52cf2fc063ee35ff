/*
 * Builds the app's folders: a base folder named after the app label, with Backup, Databases,
 * Exports, Images and Temps subfolders under it. The base sits under the app's private files
 * directory on API 30 and later, and under shared external storage below that. Each public path
 * getter first calls isStorageAvailable(true), which on older APIs may show a dialog. It then
 * creates any missing folders before returning. When storage is unavailable, most getters return
 * null, but getDatabasePath returns the bare database name. checkFreeSpace warns when less than 2
 * MB is free at the root.
 */
package app;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.moasoftware.barcodeposfree.R;

import java.io.File;

import app.base.BaseActivity;
import other.AppEnums;

public class AppStorage {

    private BaseActivity activity;

    public AppStorage(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * In the Ads flavor, an existing folder named by the apnFS_old resource wins over the
     * app-label folder. Installs that already have that folder keep using it, and the chosen
     * folder is created if it is missing.
     */
    private String getBaseDir() {
        String mainDir = getStorageRoot() + File.separator + getAppName();
        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads) { // for old versions backward compatibility
            String oldDir = getStorageRoot() + File.separator  + activity.getResources().getString(R.string.apnFS_old);
            if (new File(oldDir).exists()){
                mainDir = oldDir;
            }
        }
        File dir = new File(mainDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Both roots end up in every path below, so a device crossing API 30 resolves to a different
     * base folder.
     */
    private String getStorageRoot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//30
            return activity.getFilesDir().getPath();
        } else {
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    private String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /**
     * Any failure in reading the file system or showing the dialog is swallowed, so this never
     * throws to the caller.
     */
    public void checkFreeSpace() {
        try {
            StatFs stat = new StatFs(getStorageRoot());

            stat.restat(getStorageRoot());

            // The block count and block size are multiplied as doubles, so a large volume gives a
            // large value instead of a wrapped long.
            double sdAvailSize = (double) stat.getAvailableBlocksLong()
                    * (double) stat.getBlockSizeLong();
            // This is the available bytes divided by 1024 * 1024. For example, 1,572,864 bytes
            // gives 1.5, which is under 2.0, so the warning shows.
            double megAvailable = sdAvailSize / (1024 * 1024);
            if (megAvailable < 2.0)
            {
                try {
                    DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_free_space_of_storage_is_not_enough));
                } catch (Exception ex1) {
                }
            }
        } catch (Exception ex) {

        }
    }

    public String getBackupPath() {
        if (isStorageAvailable(true)) {
            String backupPath = getBaseDir() + File.separator + "Backup";
            File dir = new File(backupPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The backup is always the single file name moapos.zip inside Backup, not a folder.
            return dir.getAbsolutePath() + File.separator + "moapos.zip";
        }
        return null;
    }

    public String getDatabasePath(String dbName) {
        if (isStorageAvailable(true)) {
            String dbPath = getBaseDir() + File.separator + "Databases";
            File dir = new File(dbPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // This appends the File object's path text, not its absolute path as the other getters
            // do.
            return dir + File.separator + dbName;
        }
        // With no storage, the plain name is returned, so the caller still gets a usable database
        // name.
        return dbName;
    }

    public String getExportPath() {
        if (isStorageAvailable(true)) {
            String backupPath = getBaseDir() + File.separator + "Exports";
            File dir = new File(backupPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
        return null;
    }

    public String getImagePath() {
        if (isStorageAvailable(true)) {
            String imagePath = getBaseDir() + File.separator + "Images";
            File dir = new File(imagePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
        return null;
    }

    public String getTempPath() {
        if (isStorageAvailable(true)) {
            String tempPath = getBaseDir() + File.separator + "Temps";
            File dir = new File(tempPath + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * On API 30 and later the root is the private files directory, so no mount check is made and
     * the result is always true. Otherwise only the MEDIA_MOUNTED state counts as available.
     */
    public boolean isStorageAvailable(boolean withMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//30
            return true;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return true;
            }
            if (withMessage) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.sorry_the_sd_card_is_not_accessible));
            }

            return false;
        }
    }
}
