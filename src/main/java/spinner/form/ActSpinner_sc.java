/*
 * Lets the user edit three global shortcut keys, for picking, adding and showing an item, each
 * held in an AskEditTextBtnSc field. Pressing a field's button focuses it and launches the
 * shortcut editor through Shortcut.startEditor with all three current values. When the editor
 * returns RESULT_OK, onActivityResult maps the request code back to its field and refreshes that
 * field's text. Texts are carried across recreation through the instance-state Bundle, keyed by
 * each field's event.
 */
package spinner.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.screen.Shortcut;

import other.AppEnums;

import ui.AskEditTextBtnSc;

public class ActSpinner_sc extends BaseActivity {
	private final boolean enabled = true;

	private AskEditTextBtnSc selectCombo;
	private AskEditTextBtnSc addCombo;
	private AskEditTextBtnSc showCombo;

	/**
	 * Joins the three texts in select, add, show order with commas; for example "F1", "F2" and
	 * "F3" give "F1,F2,F3". Each editor launch receives this whole string, not just its own
	 * field's value.
	 */
	private String buildValueString() {
		return selectCombo.getTextStr() + "," + addCombo.getTextStr() + "," + showCombo.getTextStr();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The request code is read as an ordinal of AppEnums.RequestCode, so it must be one
			// that setParams gave a field. Codes matching none of the three cases, and any result
			// other than RESULT_OK, fall through to the base class.
			switch (AppEnums.RequestCode.values()[requestCode]) {
			case ScGlobalSelectItem:
				selectCombo.updateText();
				return;
			case ScGlobalAdd:
				addCombo.updateText();
				return;
			case ScGlobalShow:
				showCombo.updateText();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getFolderName() {
		return displayMode.getFolderName();
	}

	private void refreshAll() {
		selectCombo.updateText();
		addCombo.updateText();
		showCombo.updateText();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getFolderName dereferences displayMode, so it is assigned before the layout and base
		// setup run.
		displayMode = AppEnums.ActivityId.A38;
		setContentView(R.layout.act_sc_spinner);

		super.onCreate(savedInstanceState);

		selectCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScSelectItem);
		selectCombo.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectCombo.requestTextFocus();
				Shortcut.startEditor(activity, selectCombo.getEvent(), selectCombo.getActivityNo(), buildValueString(), true,
						selectCombo.getRequestCode());
			}

		});

		addCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScAdd);
		addCombo.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addCombo.requestTextFocus();
				Shortcut.startEditor(activity, addCombo.getEvent(), addCombo.getActivityNo(), buildValueString(), true,
						addCombo.getRequestCode());
			}

		});

		showCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScShow);
		showCombo.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCombo.requestTextFocus();
				Shortcut.startEditor(activity, showCombo.getEvent(), showCombo.getActivityNo(), buildValueString(), true,
						showCombo.getRequestCode());

			}

		});

		// Each field is bound to its shortcut key, to all activities and to the request code that
		// onActivityResult switches on. refreshAll comes after this so that updateText works from
		// these parameters.
		selectCombo.setParams(AppEnums.ShortcutKey.GlobalSelectItem, AppEnums.ActivityId.All, AppEnums.RequestCode.ScGlobalSelectItem);
		addCombo.setParams(AppEnums.ShortcutKey.GlobalAdd, AppEnums.ActivityId.All, AppEnums.RequestCode.ScGlobalAdd);
		showCombo.setParams(AppEnums.ShortcutKey.GlobalShow, AppEnums.ActivityId.All, AppEnums.RequestCode.ScGlobalShow);
		refreshAll();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the current values
		super.onSaveInstanceState(savedInstanceState);

		// Keys are the string form of each field's event, so the three values stay distinct and
		// onRestoreInstanceState finds them with the same expressions.
		savedInstanceState.putString(String.valueOf(selectCombo.getEvent()), selectCombo.getTextStr());
		savedInstanceState.putString(String.valueOf(addCombo.getEvent()), addCombo.getTextStr());
		savedInstanceState.putString(String.valueOf(showCombo.getEvent()), showCombo.getTextStr());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore the last values
		super.onRestoreInstanceState(savedInstanceState);

		selectCombo.setText(savedInstanceState.getString(String.valueOf(selectCombo.getEvent())));
		addCombo.setText(savedInstanceState.getString(String.valueOf(addCombo.getEvent())));
		showCombo.setText(savedInstanceState.getString(String.valueOf(showCombo.getEvent())));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
