/*
 * Runs the backup and restore jobs from the Help group of the menu. help() taps a Help child and
 * answers its question, and restore() feeds an archive back through the file chooser. waitClosed()
 * then idles the main looper until the worker's progress dialog closes. The tests check that a
 * backup with photos restores both the product and its photo, that an entry without a dot goes to
 * the images folder, that an archive with another name is refused, and that a failing job still
 * closes its progress dialog.
 */
package settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListView;

import com.moasoftware.barcodeposfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.AppStorage;
import app.database.DatabaseHelper;
import app.product.ProductRecord;
import otherForm.ActMenu;

/** Help > Backup and Help > Restore, run from the menu on their worker threads. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private ActMenu menu;
    private AppStorage storage;

    @Before
    public void openMenu() {
        resetDatabase();
        menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        shadowOf(menu).getNextStartedActivity(); // the licence agreement
        storage = new AppStorage(menu);
    }

    /** Clicks a Help child (0 backup, 1 restore) and answers its question. */
    private void help(int child, int button) {
        ExpandableListView list = menu.findViewById(R.id.elvMenu);
        // Group 6 is Help, and it must be expanded before its child has a flat list position that
        // can be clicked.
        list.expandGroup(6);
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(6, child)), 0);
        answer(button);
    }

    /** Restore with the file the picker returns; waits for the worker when it starts. */
    private void restore(File picked) throws Exception {
        help(1, DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(menu).getNextStartedActivity();
        // The restore starts a chooser that wraps a GET_CONTENT request, and the file is handed
        // back as if the picker had returned it.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitClosed(ShadowDialog.getLatestDialog());
    }

    private static void waitClosed(Dialog progress) throws Exception {
        // Waits at most 500 × 10 ms, about five seconds, idling the main looper each time so work
        // posted to the main thread can run; a job that never ends fails the assert that follows.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(progress.isShowing());
    }

    private String productNames() {
        return one(menu, "SELECT GROUP_CONCAT(name, '') FROM product");
    }

    @Test
    public void backupWithPhotosThenRestoreBringsBackTheProductAndItsPhoto() throws Exception {
        new ProductRecord(menu, 0L).saveRecord(null, "777", "Kept", 1, 2, 3, 0, 1, 1, 5, 0, 0, 0, 0, 0, 0, 0, "", false);
        File photo = new File(storage.getImagePath(), "product777.jpg");
        new FileOutputStream(photo).close();
        // This test answers yes to back up with photos, and then waits for the worker to finish.
        help(0, DialogInterface.BUTTON_POSITIVE);
        waitClosed(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(menu).getNextStartedActivity()); // the finished archive is opened
        File zip = new File(storage.getBackupPath());
        assertEquals("moapos.zip", zip.getName());

        // The product and the photo are removed, so that only the restore can bring them back.
        DatabaseHelper.getDatabase(menu).execSQL("DELETE FROM product");
        assertTrue(photo.delete());
        restore(zip);
        assertEquals(menu.getString(R.string.process_completed), message());
        // Closing the database and clearing the helper makes the next query open the database
        // again, so it reads the restored file.
        DatabaseHelper.getDatabase(menu).close();
        resetDatabase();
        assertEquals("Kept", productNames());
        assertTrue(photo.exists());
        // The photo must end up in the images folder and must not stay beside the restored
        // database.
        assertFalse(new File(storage.getDatabasePath("product777.jpg")).exists());
    }

    @Test
    public void aRestoredFileWithoutADotIsMovedToTheImages() throws Exception {
        File zip = new File(menu.getCacheDir(), "moapos.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry's name has no extension.
            z.putNextEntry(new ZipEntry("logo"));
            z.write(1);
        }
        restore(zip);
        assertEquals(menu.getString(R.string.process_completed), message());
        assertTrue(new File(storage.getImagePath(), "logo").exists());
    }

    @Test
    public void aRestoreFileWithAnotherNameIsRefused() throws Exception {
        new ProductRecord(menu, 0L).saveRecord(null, "1", "Stays", 1, 2, 3, 0, 1, 1, 5, 0, 0, 0, 0, 0, 0, 0, "", false);
        File other = new File(menu.getCacheDir(), "other.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(other))) {
            z.putNextEntry(new ZipEntry("DataEcoTechPosLite.db"));
        }
        // The refusal is read at once, with no wait for a worker, and the products are left as
        // they were.
        help(1, DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertEquals(menu.getString(R.string.the_restore_file_name_must_be_x, "moapos.zip"), message());
        assertTrue(message().contains("moapos.zip"));
        assertEquals("Stays", productNames());
    }

    @Test
    public void failedBackupOrRestoreClosesTheProgressDialog() throws Exception {
        // A folder at the archive's path makes the write fail. The negative answer is used here,
        // and the progress dialog that follows must still close.
        assertTrue(new File(storage.getBackupPath()).mkdirs()); // the archive can't be written
        help(0, DialogInterface.BUTTON_NEGATIVE);
        waitClosed(ShadowDialog.getLatestDialog());

        File zip = new File(menu.getCacheDir(), "moapos.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry's name climbs two folders up, and the assert checks that no file appears
            // two levels above the database folder.
            z.putNextEntry(new ZipEntry("../../outside.txt"));
            z.write(1);
        }
        restore(zip);
        assertFalse(new File(new File(storage.getDatabasePath("")).getParentFile().getParentFile(), "outside.txt").exists());
    }
}
