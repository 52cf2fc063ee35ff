/*
 * Edits one key shortcut for a sale event on a given screen. onCreate reads the event, the target
 * screen, a comma-separated list of shortcut texts already used on that screen and a barcode flag
 * from the intent extras, then wires the radios, the key spinner and the save and delete buttons.
 * bindShortcut copies a KeyShortcut's key and modifiers into the spinner and radios and keeps it
 * in the shortcut field, which save and delete both act on. Saving passes two duplicate checks
 * before storing, and both save and delete finish with RESULT_OK.
 */
package activity.card;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import activity.card.base.CardActivity;

import model.KeyShortcut;

import com.moasoftware.barcodeposfree.R;

import dialog.DialogHelper;

import other.AppConfig;

import ui.AskImageButton;
import ui.AskRadioButton;
import ui.AskSpinner;

public class ActShortcut extends CardActivity {
    private AskImageButton saveButton;
    private AskImageButton deleteButton;
    private AskRadioButton ctrlRadio, altRadio, justRadio;
    /**
     * Rebuilt from the EXTRA_EVENT ordinal; stays null when the intent has no extras.
     */
    private AppConfig.SaleButton eventType;
    private AppConfig.ActivityName activityType;
    protected AskSpinner keyCodeSpinner;
    private KeyShortcut shortcut = null;
    /**
     * When true the Alt radio is hidden, so only Ctrl or a bare function key can be chosen.
     */
    private boolean hasActivityBarcode = false;
    /**
     * Comma-separated shortcut texts already used on the target screen; save rejects a new text
     * found in this list.
     */
    private String allShortcuts = "";

    @Override
    public String getActivityName() {
        return activityType.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Default screen, kept when the intent carries no extras.
        activityType = AppConfig.ActivityName.A36;
        // requestWindowFeature must run before setContentView; Android rejects it once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_shortcut);

        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Extras carry enum ordinals, and values()[i] turns them back, so an index outside the
            // enum throws ArrayIndexOutOfBoundsException.
            eventType = AppConfig.SaleButton.values()[b.getInt("EXTRA_EVENT")];
            activityType = AppConfig.ActivityName.values()[b.getInt("EXTRA_ACTIVITY_NO")];
            allShortcuts = b.getString("EXTRA_ALL_SHORTCUTS_ON_ACTIVITY");
            hasActivityBarcode = b.getBoolean("EXTRA_HAS_ACTIVITY_BARCODE");
        }
        // For the All screen the flag is forced on, so the Alt radio is hidden below.
        if (activityType == AppConfig.ActivityName.All)
            hasActivityBarcode = true;

        ctrlRadio = (AskRadioButton) findViewById(R.id.radCtrl);
        altRadio = (AskRadioButton) findViewById(R.id.radAlt);
        justRadio = (AskRadioButton) findViewById(R.id.radJust);

        keyCodeSpinner = (AskSpinner) findViewById(R.id.spnKeyCodeNameList);
        keyCodeSpinner.setAdapter(KeyShortcut.getAdapter(host));
        keyCodeSpinner.setOnItemSelectedListener(itemSelectedListener);

        // INVISIBLE keeps the radio's space in the layout, so the other radios do not shift.
        if (hasActivityBarcode)
            altRadio.setVisibility(View.INVISIBLE);

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(saveClick = new SaveClickListener());

        deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(deleteClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                DialogHelper.confirm(host, getString(R.string.delete_this_record_qm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After the record is marked deleted by id, a fresh KeyShortcut is bound
                        // so the field no longer holds the deleted one, and the activity ends.
                        shortcut.setDeleted(shortcut.id, true);
                        bindShortcut(new KeyShortcut(host, eventType));
                        finishWithResult();
                    }
                });
            }
        });

        // The first display shows the key and modifiers of a KeyShortcut built for the event.
        bindShortcut(new KeyShortcut(host, eventType));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored radio states replace the values bindShortcut set.
        ctrlRadio.restoreState(savedInstanceState);
        altRadio.restoreState(savedInstanceState);
        justRadio.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        ctrlRadio.saveState(savedInstanceState);
        altRadio.saveState(savedInstanceState);
        justRadio.saveState(savedInstanceState);
    }

    private void bindShortcut(KeyShortcut shortcut) {
        // The listener is removed around the programmatic setSelection, so the move is made with
        // no selection handler attached, and then put back for user picks.
        keyCodeSpinner.setOnItemSelectedListener(null);
        keyCodeSpinner.setSelection(shortcut.getKeyCodeIndex(), true);
        keyCodeSpinner.setOnItemSelectedListener(itemSelectedListener);

        // a key without modifier is only offered for F1..F12
        int keyCode = getSelectedKeyCode();
        // Bare keys are allowed only for function keys: F5 shows the Just radio, and a letter key
        // hides it.
        if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12)
            justRadio.setVisibility(View.VISIBLE);
        else
            justRadio.setVisibility(View.INVISIBLE);

        ctrlRadio.setChecked(shortcut.ctrl);
        altRadio.setChecked(shortcut.alt);
        // Just is checked only when neither modifier is stored, e.g. ctrl=false and alt=false.
        justRadio.setChecked((!shortcut.alt && !shortcut.ctrl));

        // Stored last. Save and delete read this field.
        this.shortcut = shortcut;
    }

    /**
     * On a user pick of a non-function key, Just is hidden, and a checked Just moves to Ctrl so a
     * hidden choice never stays selected.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            int keyCode = getSelectedKeyCode();
            if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12)
                justRadio.setVisibility(View.VISIBLE);
            else {
                justRadio.setVisibility(View.INVISIBLE);
                if (justRadio.isChecked())
                    ctrlRadio.setChecked(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

    private int getSelectedKeyCode() {
        // keyAt uses the spinner position as an index into the key-code collection, so the adapter
        // must list keys in that same order.
        return KeyShortcut.getKeyCodes(host).keyAt(keyCodeSpinner.getSelectedItemPosition());
    }

    private class SaveClickListener implements View.OnClickListener {
        public void onClick(View arg0) {
            // The model's own check comes first, with the record id, screen, key and modifiers; a
            // false result shows the already-added message.
            if (shortcut.isSaveable(
                    shortcut.id,
                    activityType,
                    getSelectedKeyCode(),
                    ctrlRadio.isChecked(),
                    altRadio.isChecked(),
                    false)) {
                StringBuilder allShortcuts_text = new StringBuilder(allShortcuts);
                // When editing a saved record, its current text is cut from the list so keeping
                // the same shortcut is not a duplicate: list "a,b" with own text "a" becomes
                // ",a,b,", then ",b,".
                if (shortcut.id > 0)
                    allShortcuts_text = new StringBuilder(("," + allShortcuts_text + ",").replace("," + shortcut.getShortcutText() + ",", ","));
                // The text the chosen key and modifiers would produce, compared against the
                // remaining list.
                String textToReplace = KeyShortcut.buildText(host, getSelectedKeyCode(), ctrlRadio.isChecked(), altRadio.isChecked(), false);
                // The match ignores case and takes whole comma-separated texts, so a longer entry
                // that holds this text does not count as taken.
                if (java.util.Arrays.asList(allShortcuts_text.toString().toLowerCase().split(",")).contains(textToReplace.toLowerCase()))
                    DialogHelper.show(host, host.getString(R.string.msg_this_record_added_before));
                else
                    saveShortcut();
            } else
                DialogHelper.show(host, host.getString(R.string.msg_this_record_added_before));
        }
    }

    private void saveShortcut() {
        // Stores the event, screen, key and modifier choices on the bound shortcut, then closes.
        shortcut.save(eventType, activityType, getSelectedKeyCode(), ctrlRadio.isChecked(), altRadio.isChecked(), false, true);
        finishWithResult();
    }

    private void finishWithResult() {
        // RESULT_OK tells the caller that something was saved or deleted.
        setResult(RESULT_OK);
        finish();
    }

}
