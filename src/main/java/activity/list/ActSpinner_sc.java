/*
 * Lets the user set keyboard shortcuts for two actions, select item and add, each edited in its
 * own AskEditTextBtnSc box. Clicking a box's button saves its text and opens
 * KeyShortcut.showSelector with the comma-joined texts of both boxes and that box's request code.
 * When an OK result returns with that code, onActivityResult refreshes only that box. Box texts
 * survive recreation through the instance-state bundle, keyed by each box's event.
 */
package activity.list;

import activity.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import shortcut.KeyShortcut;

import com.moasoftware.barcodeposfree.R;

import other.AppConfig;
import other.AppConfig.ActivityName;
import other.AppConfig.RequestCode;
import other.AppConfig.SaleButton;

import ui.AskEditTextBtnSc;

public class ActSpinner_sc extends BaseActivity {
    @Override
    public String getActivityKey() {
        return activityName.getKey();
    }

    private final boolean keepState = true;
    private AskEditTextBtnSc selectItemBox;
    private AskEditTextBtnSc addBox;

    /**
     * Joins the texts in a fixed order, select item first: texts "a" and "b" give "a,b". Each
     * selector call gets the full set, not just its own box.
     */
    private String getSelectedValues() {
        return selectItemBox.getTextStr() + "," + addBox.getTextStr();
    }

    private void resetInputs() {
        selectItemBox.refresh();
        addBox.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // requestCode is used as an index into RequestCode.values(), so it must be a valid
            // ordinal. Non-OK results and unmatched codes fall through to the base handler. The
            // two handled codes return without calling it.
            RequestCode rc = RequestCode.values()[requestCode];
            switch (rc) {
                case ScGlobalSelectItem:
                    selectItemBox.refresh();
                    return;
                case ScGlobalAdd:
                    addBox.refresh();
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, as is the content view below, so both are in place when
        // the base setup runs and getActivityKey reads this field.
        activityName = ActivityName.A38;
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_sc_spinnerads);
                break;
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_sc_spinner);
                break;
        }
        super.onCreate(savedInstanceState);
        selectItemBox = findViewById(R.id.cmbScSelectItem);
        selectItemBox.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectItemBox.saveText();
                // Event, activity number and request code are read when the button is clicked, so
                // they carry the values from the setup calls below even though this listener is
                // registered first.
                KeyShortcut.showSelector(activityContext, selectItemBox.getEvent(), selectItemBox.getActivityNo(), getSelectedValues(), true, selectItemBox.getRequestCode());
            }
        });
        addBox = findViewById(R.id.cmbScAdd);
        addBox.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addBox.saveText();
                KeyShortcut.showSelector(activityContext, addBox.getEvent(), addBox.getActivityNo(), getSelectedValues(), true, addBox.getRequestCode());
            }
        });
        // The request code passed here is the one onActivityResult matches to pick which box to
        // refresh.
        selectItemBox.setup(SaleButton.GlobalSelectItem, ActivityName.All, RequestCode.ScGlobalSelectItem);
        addBox.setup(SaleButton.GlobalAdd, ActivityName.All, RequestCode.ScGlobalAdd);
        resetInputs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads under the same event-string key that onSaveInstanceState wrote. Android calls this
        // after onCreate, so restored text replaces what resetInputs loaded.
        selectItemBox.setText(savedInstanceState.getString(String.valueOf(selectItemBox.getEvent())));
        addBox.setText(savedInstanceState.getString(String.valueOf(addBox.getEvent())));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(String.valueOf(selectItemBox.getEvent()), selectItemBox.getTextStr());
        savedInstanceState.putString(String.valueOf(addBox.getEvent()), addBox.getTextStr());
    }

}
