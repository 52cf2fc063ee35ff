/*
 * Edits one shortcut: a key picked from a spinner plus Ctrl, Alt or no modifier. onCreate reads
 * the event, the target activity, the comma-joined shortcut texts already in use and a barcode
 * flag from the intent extras, then shows a fresh Shortcut for the event. A save must pass both
 * Shortcut.isUnique and a text match against that list before the record is written. Saving and a
 * confirmed delete both close the screen with RESULT_OK. currentShortcut, set only by showRecord,
 * is the record the save and delete buttons act on.
 */
package shortcut.form;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.moasoftware.barcodeposfree.R;

import app.DialogHelper;

import app.base.ImagePickerActivity;

import app.screen.Shortcut;

import other.AppEnums;

import ui.AskImageButton;
import ui.AskRadioButton;
import ui.AskSpinner;

public class ActShortcut extends ImagePickerActivity {

    private AskImageButton saveButton;
    private AskRadioButton ctrlRadio, altRadio, justRadio;
    private AskImageButton deleteButton;

    protected AskSpinner keyCodeSpinner;
    private Shortcut currentShortcut = null;

    private AppEnums.ShortcutKey event;
    private AppEnums.ActivityId activityNo;
    private boolean hasActivityBarcode = false;
    private String allShortcuts = "";

    /**
     * The spinner position is used as an index into the keys of Shortcut.getKeyNames, so the
     * adapter from Shortcut.createKeyAdapter must list the names in that same order.
     */
    private int getSelectedKeyCode() {
        return Shortcut.getKeyNames(activity).keyAt(keyCodeSpinner.getSelectedItemPosition());
    }

    // True when one of the comma-separated texts is exactly this shortcut.
    private boolean containsShortcut(String text, String search) {
        // String.split drops trailing empty entries, and only whole entries match, so "ab,c" does
        // not contain "a".
        for (String entry : text.split(",")) {
            if (entry.equals(search)) return true;
        }
        return false;
    }

    private void finishWithResult() {
        setResult(android.app.Activity.RESULT_OK);
        finish();
    }

    /**
     * No modifier is stored as Ctrl and Alt both false, and justRadio itself is never read. The
     * third modifier flag is false here, in isUnique and in formatShortcut alike.
     */
    private void saveRecord() {
        currentShortcut.save(event, activityNo,
                getSelectedKeyCode(), ctrlRadio.isChecked(), altRadio.isChecked(),
                false, true);
        finishWithResult();
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
             // The stored-record check runs before the text-list check; a clash in either shows
             // the same message and leaves the screen open.
             if (!currentShortcut.isUnique(currentShortcut.id, activityNo,
                    getSelectedKeyCode(), ctrlRadio.isChecked(), altRadio.isChecked(),
                    false)) {
                DialogHelper.showMessageDialog(activity,
                        activity.getString(R.string.msg_this_record_added_before));
                return;
            }
            String check = allShortcuts;
            // When editing a saved record (id above zero), its own text is dropped from the list
            // so it does not clash with itself: with list "p,q,r" and describe() "q", ",p,q,r,"
            // becomes ",p,r,".
            if (currentShortcut.id > 0) check = ("," + check + ",").replace("," + currentShortcut.describe() + ",", ",");
            // Both sides are lowercased, so the match ignores case. A match is a whole text, not
            // a part of a longer one.
            check = check.toLowerCase();
            String search = Shortcut.formatShortcut(activity,
                    getSelectedKeyCode(), ctrlRadio.isChecked(), altRadio.isChecked(),
                    false).toLowerCase();
            if (containsShortcut(check, search)) {
                DialogHelper.showMessageDialog(activity,
                        activity.getString(R.string.msg_this_record_added_before));
                return;
            }
            saveRecord();
        }
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            int keyCode = getSelectedKeyCode();
            // key codes of F1 to F12
            if (keyCode >= 131 && keyCode <= 142) justRadio.setVisibility(View.VISIBLE);
            else {
                // Outside F1 to F12 the no-modifier option is hidden, and if it was checked, Ctrl
                // is checked so that a save does not store a bare non-function key.
                justRadio.setVisibility(View.INVISIBLE);
                if (justRadio.isChecked()) ctrlRadio.setChecked(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private void showRecord(Shortcut record) {
        // The listener is detached only around setSelection, so this change skips the Ctrl
        // fallback; visibility is set directly below instead.
        keyCodeSpinner.setOnItemSelectedListener(null);
        keyCodeSpinner.setSelection(record.getKeyNameIndex(),true);
        keyCodeSpinner.setOnItemSelectedListener(itemSelectedListener);
        int keyCode = getSelectedKeyCode();
        if (keyCode >= 131 && keyCode <= 142) justRadio.setVisibility(View.VISIBLE);
        else justRadio.setVisibility(View.INVISIBLE);
        ctrlRadio.setChecked(record.ctrl);
        altRadio.setChecked(record.alt);
        // The no-modifier option is checked exactly when the record has neither Ctrl nor Alt.
        justRadio.setChecked(!record.alt && !record.ctrl);
        currentShortcut = record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This default holds only when the intent has no extras; otherwise it is replaced by the
        // ordinal in EXTRA_ACTIVITY_NO.
        activityNo = AppEnums.ActivityId.A36;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_shortcut);

        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The extras hold enum ordinals; a missing int reads as 0, the first constant.
            event = AppEnums.ShortcutKey.values()[b.getInt("EXTRA_EVENT")];
            activityNo = AppEnums.ActivityId.values()[
                    b.getInt("EXTRA_ACTIVITY_NO")];
            allShortcuts = b.getString("EXTRA_ALL_SHORTCUTS_ON_ACTIVITY");
            hasActivityBarcode = b.getBoolean("EXTRA_HAS_ACTIVITY_BARCODE");
        }
        // A global shortcut is treated as having a barcode, which hides the Alt option below.
        if(activityNo==AppEnums.ActivityId.All) hasActivityBarcode=true;

        ctrlRadio = (AskRadioButton) findViewById(R.id.radCtrl);
        altRadio = (AskRadioButton) findViewById(R.id.radAlt);
        justRadio = (AskRadioButton) findViewById(R.id.radJust);

        keyCodeSpinner = (AskSpinner) findViewById(R.id.spnKeyCodeNameList);
        keyCodeSpinner.setAdapter(Shortcut.createKeyAdapter(activity));
        keyCodeSpinner.setOnItemSelectedListener(itemSelectedListener);
        if (hasActivityBarcode) altRadio.setVisibility(View.INVISIBLE);

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(saveListener = new SaveClickListener());

        deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogHelper.showConfirmDialog(activity,
                        getString(R.string.delete_this_record_qm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the delete, a blank record for the same event is shown and
                                // the screen closes with RESULT_OK.
                                currentShortcut.deleteRecord(currentShortcut.id, true);
                                showRecord(new Shortcut(activity, event));
                                finishWithResult();
                            }
                        });
            }
        });

        showRecord(new Shortcut(activity, event));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ctrlRadio.restoreState(savedInstanceState);
        altRadio.restoreState(savedInstanceState);
        justRadio.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ctrlRadio.saveState(outState);
        altRadio.saveState(outState);
        justRadio.saveState(outState);
    }

    /**
     * This uses the activity taken from the extras, so the folder follows the screen being edited;
     * it is A36 only when no extras were given.
     */
    @Override
	public String getFolderName(){
		return activityNo.getFolderName();
	}

}
