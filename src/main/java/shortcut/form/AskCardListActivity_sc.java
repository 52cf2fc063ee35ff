/*
 * Lets the user view and change the shortcuts for four global actions on a card-list screen:
 * search column, add, delete and show. In onCreate each AskEditTextBtnSc is given a ShortcutKey,
 * ActivityId.All and a RequestCode, and its button opens Shortcut.startEditor with those values
 * and the four current texts joined by commas. An editor returning RESULT_OK makes
 * onActivityResult refresh only the input owning that request code. The instance-state bundle
 * carries the texts across recreation, keyed by each input's event.
 */
package shortcut.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.screen.Shortcut;

import other.AppEnums;

import ui.AskEditTextBtnSc;

public class AskCardListActivity_sc extends BaseActivity {
	private final boolean enabled = true;
	private AskEditTextBtnSc searchColumnInput;
	private AskEditTextBtnSc addInput;
	private AskEditTextBtnSc deleteInput;
    private AskEditTextBtnSc showInput;

    /**
     * The texts are joined in a fixed order with commas, and empty inputs keep their slot: "s",
     * "", "d" and "v" give "s,,d,v".
     */
    private String joinTexts(){
        return searchColumnInput.getTextStr()+","
            +addInput.getTextStr()+","+deleteInput.getTextStr()+","
            +showInput.getTextStr();
    }
    /**
     * Calls updateText on all four inputs, as onActivityResult does for a single input once its
     * editor succeeds.
     */
    private void clearInputs(){
        searchColumnInput.updateText();addInput.updateText();
        deleteInput.updateText();showInput.updateText();
    }

    @Override
	public String getFolderName(){
		return displayMode.getFolderName();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// The int is used as an ordinal of AppEnums.RequestCode. With RESULT_OK a listed code
			// refreshes its input and returns early; other codes and other results reach the base
			// class.
			switch (AppEnums.RequestCode.values()[requestCode]) {
            case ScGlobalSelectSearchColumn: searchColumnInput.updateText(); return;
			case ScGlobalAdd: addInput.updateText(); return;
            case ScGlobalDelete: deleteInput.updateText(); return;
            case ScGlobalShow: showInput.updateText(); return;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		displayMode = AppEnums.ActivityId.A5;
		setContentView(R.layout.act_sc_ask_card_list);
		super.onCreate(savedInstanceState);
		
		searchColumnInput=(AskEditTextBtnSc)findViewById(R.id.cmbScChooseSearchColumn);
        searchColumnInput.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The listener reads the event, activity and request code at click time, so
                // setParams can come later in onCreate as long as it precedes any click.
                searchColumnInput.requestTextFocus();
                Shortcut.startEditor(activity, searchColumnInput.getEvent(),   searchColumnInput.getActivityNo(),
                        joinTexts(), true, searchColumnInput.getRequestCode());
            }
        });
        addInput=(AskEditTextBtnSc)findViewById(R.id.cmbScAdd);
		addInput.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addInput.requestTextFocus();
				Shortcut.startEditor(activity, addInput.getEvent(),   addInput.getActivityNo(),
						joinTexts(), true, addInput.getRequestCode());
			}
		});
        deleteInput=(AskEditTextBtnSc)findViewById(R.id.cmbScDelete);
        deleteInput.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteInput.requestTextFocus();
                Shortcut.startEditor(activity, deleteInput.getEvent(),   deleteInput.getActivityNo(),
                        joinTexts(), true, deleteInput.getRequestCode());
            }
        });
        showInput=(AskEditTextBtnSc)findViewById(R.id.cmbScShow);
        showInput.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showInput.requestTextFocus();
                Shortcut.startEditor(activity, showInput.getEvent(),   showInput.getActivityNo(),
                        joinTexts(), true, showInput.getRequestCode());
            }
        });
		
		// Events and request codes are distinct per input; results are dispatched by request code
		// and saved texts are keyed by event, so sharing either would mix inputs.
		searchColumnInput.setParams(AppEnums.ShortcutKey.GlobalSelectSearchColumn, AppEnums.ActivityId.All,
			AppEnums.RequestCode.ScGlobalSelectSearchColumn);
		addInput.setParams(AppEnums.ShortcutKey.GlobalAdd, AppEnums.ActivityId.All,
			AppEnums.RequestCode.ScGlobalAdd);
        deleteInput.setParams(AppEnums.ShortcutKey.GlobalDelete, AppEnums.ActivityId.All,
                AppEnums.RequestCode.ScGlobalDelete);
        showInput.setParams(AppEnums.ShortcutKey.GlobalShow, AppEnums.ActivityId.All,
                AppEnums.RequestCode.ScGlobalShow);
		
		clearInputs();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Called after onCreate has configured the inputs; a key missing from the bundle yields
		// null, which goes to setText as it is.
		searchColumnInput.setText(savedInstanceState.getString(String.valueOf(searchColumnInput.getEvent())));
		addInput.setText(savedInstanceState.getString(String.valueOf(addInput.getEvent())));
        deleteInput.setText(savedInstanceState.getString(String.valueOf(deleteInput.getEvent())));
        showInput.setText(savedInstanceState.getString(String.valueOf(showInput.getEvent())));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is the event's string form, matching what onRestoreInstanceState reads.
		outState.putString(String.valueOf(searchColumnInput.getEvent()), searchColumnInput.getTextStr());
		outState.putString(String.valueOf(addInput.getEvent()), addInput.getTextStr());
        outState.putString(String.valueOf(deleteInput.getEvent()), deleteInput.getTextStr());
        outState.putString(String.valueOf(showInput.getEvent()), showInput.getTextStr());
	}

}
