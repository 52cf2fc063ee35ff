/*
 * Lets the user assign shortcut keys to five actions: barcode search and name search on the
 * product screen, plus global shoot, load-image and save. onCreate binds each AskEditTextBtnSc to
 * its view and gives it a shortcut key, an activity scope and a request code. Tapping a control's
 * button opens the shortcut editor. When the editor returns OK, onActivityResult maps the request
 * code back to its control and refreshes only that one. Texts survive recreation through the
 * instance-state bundle, keyed by each control's event.
 */
package product.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import app.base.BaseActivity;
import app.screen.Shortcut;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;

import ui.AskEditTextBtnSc;

public class ActProduct_sc extends BaseActivity {

    private AskEditTextBtnSc barcodeSearch;
    private AskEditTextBtnSc nameSearch;
    private AskEditTextBtnSc shootButton;
    private AskEditTextBtnSc chooseImageButton;
    private AskEditTextBtnSc saveButton;
    private final boolean initialized;

    //############################
    //region FUNCTIONS (CONST)
    //############################

    private String joinInputTexts() {
        // Joins the five current texts with commas in a fixed order, e.g. "a,b,c,d,e"; every
        // button passes this same string to the editor.
        return barcodeSearch.getTextStr()
                + "," + nameSearch.getTextStr()
                + "," + shootButton.getTextStr()
                + "," + chooseImageButton.getTextStr()
                + "," + saveButton.getTextStr()
                ;
    }

    /**
     * Calls updateText on each control; onCreate runs it last, after setParams, so every control
     * already has its key, scope and request code.
     */
    private void resetInputs() {
        barcodeSearch.updateText();
        nameSearch.updateText();
        shootButton.updateText();
        chooseImageButton.updateText();
        saveButton.updateText();
    }

    @Override public String getFolderName() { return displayMode.getFolderName(); }

    public ActProduct_sc() {
        initialized = true;
    }

    //############################
    //region FUNCTIONS (OVERRIDES)
    //############################

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result refreshes a control; other results, and request codes not handled
        // here, go to the base class.
        if (resultCode == Activity.RESULT_OK) {
            AskEditTextBtnSc item;
            // The request code is read as a RequestCode ordinal, so it must lie within that enum's
            // range; the five codes set in onCreate map back to their own controls.
            switch (AppEnums.RequestCode.values()[requestCode]) {
                case ScProductSearchBarcode:    item = barcodeSearch;       item.updateText(); break;
                case ScProductSearchName:       item = nameSearch;          item.updateText(); break;
                case ScGlobalShoot:             item = shootButton;         item.updateText(); break;
                case ScGlobalLoadImage:         item = chooseImageButton;   item.updateText(); break;
                case ScGlobalSave:              item = saveButton;          item.updateText(); break;
                default:                        super.onActivityResult(requestCode, resultCode, data);
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        displayMode = AppEnums.ActivityId.A16;
        // The views are looked up only after setContentView, since findViewById needs the inflated
        // layout.
        setContentView(R.layout.act_sc_product);
        // Each control's button listener focuses its text and starts the shortcut editor with that
        // control's event, activity number and request code, plus the joined texts; the result
        // comes back to onActivityResult under that request code.
        super.onCreate(savedInstanceState);
        //noinspection DataFlowIssue
        (barcodeSearch = findViewById(R.id.cmbScSearchBarcode)).setBtnOnKeyListener(new OnClickListener() { @Override public void onClick(View view) { barcodeSearch.requestTextFocus(); Shortcut.startEditor(activity, barcodeSearch.getEvent(), barcodeSearch.getActivityNo(), joinInputTexts(), true, barcodeSearch.getRequestCode());}});
        //noinspection DataFlowIssue
        (nameSearch     = findViewById(R.id.cmbScSearchName)).setBtnOnKeyListener(new OnClickListener() { @Override public void onClick(View view) { nameSearch.requestTextFocus();    Shortcut.startEditor(activity, nameSearch.getEvent(),    nameSearch.getActivityNo(),    joinInputTexts(), true, nameSearch.getRequestCode());}});
        //noinspection DataFlowIssue
        (shootButton   = findViewById(R.id.cmbScShoot)).setBtnOnKeyListener(new OnClickListener() { @Override public void onClick(View view) { shootButton.requestTextFocus();   Shortcut.startEditor(activity, shootButton.getEvent(),   shootButton.getActivityNo(),   joinInputTexts(), true, shootButton.getRequestCode());}});
        //noinspection DataFlowIssue
        (chooseImageButton   = findViewById(R.id.cmbScChooseFromGallery)).setBtnOnKeyListener(new OnClickListener() { @Override public void onClick(View view) { chooseImageButton.requestTextFocus();   Shortcut.startEditor(activity, chooseImageButton.getEvent(),   chooseImageButton.getActivityNo(),   joinInputTexts(), true, chooseImageButton.getRequestCode());}});
        //noinspection DataFlowIssue
        (saveButton   = findViewById(R.id.cmbScSave)).setBtnOnKeyListener(new OnClickListener() { @Override public void onClick(View view) { saveButton.requestTextFocus();   Shortcut.startEditor(activity, saveButton.getEvent(),   saveButton.getActivityNo(),   joinInputTexts(), true, saveButton.getRequestCode());}});
        // Setting shortcut keys
        barcodeSearch.setParams(ShortcutKey.SearchBarcode, ActivityId.ActProduct, RequestCode.ScProductSearchBarcode);
        // The two search keys are scoped to ActivityId.ActProduct, while shoot, load image and
        // save use ActivityId.All.
        nameSearch.setParams(ShortcutKey.SearchName, ActivityId.ActProduct, RequestCode.ScProductSearchName);
        shootButton.setParams(ShortcutKey.GlobalShoot, ActivityId.All, RequestCode.ScGlobalShoot);
        chooseImageButton.setParams(ShortcutKey.GlobalLoadImage, ActivityId.All, RequestCode.ScGlobalLoadImage);
        saveButton.setParams(ShortcutKey.GlobalSave, ActivityId.All, RequestCode.ScGlobalSave);
        resetInputs();
    }

    /**
     * Reads each text back under the string form of the control's event, the same key
     * onSaveInstanceState writes; a missing key gives null from the Bundle.
     */
    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        barcodeSearch.setText(savedInstanceState.getString(String.valueOf(barcodeSearch.getEvent())));
        nameSearch.setText(savedInstanceState.getString(String.valueOf(nameSearch.getEvent())));
        shootButton.setText(savedInstanceState.getString(String.valueOf(shootButton.getEvent())));
        chooseImageButton.setText(savedInstanceState.getString(String.valueOf(chooseImageButton.getEvent())));
        saveButton.setText(savedInstanceState.getString(String.valueOf(saveButton.getEvent())));
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Writes each control's text under String.valueOf of its event, so this method and
     * onRestoreInstanceState must list the same controls.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(String.valueOf(barcodeSearch.getEvent()), barcodeSearch.getTextStr());
        outState.putString(String.valueOf(nameSearch.getEvent()), nameSearch.getTextStr());
        outState.putString(String.valueOf(shootButton.getEvent()), shootButton.getTextStr());
        outState.putString(String.valueOf(chooseImageButton.getEvent()), chooseImageButton.getTextStr());
        outState.putString(String.valueOf(saveButton.getEvent()), saveButton.getTextStr());
    }

}
