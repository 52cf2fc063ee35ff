/*
 * Lets the user set keyboard shortcuts for four list actions: choosing the search column, add,
 * delete and show. Each action has its own AskEditTextBtnSc box. Pressing a box's button saves its
 * text and opens KeyShortcut.showSelector with all four texts and that box's request code. An OK
 * result carrying one of the four codes refreshes only the matching box. Texts are saved and
 * restored through the instance-state bundle, one entry per box keyed by its event, so edits
 * survive the activity being recreated.
 */
package activity.list._core;

import activity.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import shortcut.KeyShortcut;

import com.moasoftware.barcodeposfree.R;

import other.AppConfig.ActivityName;
import other.AppConfig.RequestCode;
import other.AppConfig.SaleButton;

import ui.AskEditTextBtnSc;

public class AskCardListActivity_sc extends BaseActivity {
    private final boolean keepState = true;
    private AskEditTextBtnSc searchColumnBox;
    private AskEditTextBtnSc addBox;
    private AskEditTextBtnSc deleteBox;
    private AskEditTextBtnSc showBox;

    /**
     * Builds a four-part comma list in a fixed order: search column, add, delete, show. For texts
     * "a", "b", "c", "d" it gives "a,b,c,d". Every selector call receives all four, whichever
     * button was pressed.
     */
    private String getSelectedValues() {
        return searchColumnBox.getTextStr() + "," + addBox.getTextStr() + "," + deleteBox.getTextStr() + "," + showBox.getTextStr();
    }

    /**
     * Refreshes every box. It runs only after all four setup calls, so each box already has its
     * event and request code.
     */
    private void resetInputs() {
        searchColumnBox.refresh();
        addBox.refresh();
        deleteBox.refresh();
        showBox.refresh();
    }

    @Override
    public String getActivityKey() {
        return activityName.getKey();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The incoming code is treated as a RequestCode ordinal and must lie inside values().
            // A result that is not RESULT_OK, or a code matching none of the four cases, goes to
            // the base handler. The matched cases return early and skip it.
            RequestCode rc = RequestCode.values()[requestCode];
            switch (rc) {
                case ScGlobalSelectSearchColumn:
                    searchColumnBox.refresh();
                    return;
                case ScGlobalAdd:
                    addBox.refresh();
                    return;
                case ScGlobalDelete:
                    deleteBox.refresh();
                    return;
                case ScGlobalShow:
                    showBox.refresh();
                    return;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set, together with the single layout, before super.onCreate, so both exist when base
        // setup runs; getActivityKey returns this value's key.
        activityName = ActivityName.A5;
        setContentView(R.layout.act_sc_ask_card_list);
        super.onCreate(savedInstanceState);
        searchColumnBox = findViewById(R.id.cmbScChooseSearchColumn);
        searchColumnBox.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchColumnBox.saveText();
                // getEvent, getActivityNo and getRequestCode are called only at click time, so
                // they return what setup assigned further down.
                KeyShortcut.showSelector(activityContext, searchColumnBox.getEvent(), searchColumnBox.getActivityNo(), getSelectedValues(), true, searchColumnBox.getRequestCode());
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
        deleteBox = findViewById(R.id.cmbScDelete);
        deleteBox.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteBox.saveText();
                KeyShortcut.showSelector(activityContext, deleteBox.getEvent(), deleteBox.getActivityNo(), getSelectedValues(), true, deleteBox.getRequestCode());
            }
        });
        showBox = findViewById(R.id.cmbScShow);
        showBox.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showBox.saveText();
                KeyShortcut.showSelector(activityContext, showBox.getEvent(), showBox.getActivityNo(), getSelectedValues(), true, showBox.getRequestCode());
            }
        });
        // Each request code assigned here is the value onActivityResult switches on to refresh
        // this box alone.
        searchColumnBox.setup(SaleButton.GlobalSelectSearchColumn, ActivityName.All, RequestCode.ScGlobalSelectSearchColumn);
        addBox.setup(SaleButton.GlobalAdd, ActivityName.All, RequestCode.ScGlobalAdd);
        deleteBox.setup(SaleButton.GlobalDelete, ActivityName.All, RequestCode.ScGlobalDelete);
        showBox.setup(SaleButton.GlobalShow, ActivityName.All, RequestCode.ScGlobalShow);
        resetInputs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same key as the save step, the box's event as a string. Android runs this after
        // onCreate, so restored texts overwrite what resetInputs loaded.
        searchColumnBox.setText(savedInstanceState.getString(String.valueOf(searchColumnBox.getEvent())));
        addBox.setText(savedInstanceState.getString(String.valueOf(addBox.getEvent())));
        deleteBox.setText(savedInstanceState.getString(String.valueOf(deleteBox.getEvent())));
        showBox.setText(savedInstanceState.getString(String.valueOf(showBox.getEvent())));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Each box is stored under its own event; two boxes sharing an event would share one key,
        // and the later put would win.
        savedInstanceState.putString(String.valueOf(searchColumnBox.getEvent()), searchColumnBox.getTextStr());
        savedInstanceState.putString(String.valueOf(addBox.getEvent()), addBox.getTextStr());
        savedInstanceState.putString(String.valueOf(deleteBox.getEvent()), deleteBox.getTextStr());
        savedInstanceState.putString(String.valueOf(showBox.getEvent()), showBox.getTextStr());
    }

}
