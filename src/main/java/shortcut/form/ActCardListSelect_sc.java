/*
 * Lets the user view and change the shortcuts for four global actions on a card-list select
 * screen: search column, select item, add and show. onCreate binds each AskEditTextBtnSc to a
 * ShortcutKey, ActivityId.All and a RequestCode, and its button opens Shortcut.startEditor with
 * that triple plus all four current texts. When an editor returns RESULT_OK, onActivityResult maps
 * the request code back to the one input to refresh. The texts survive recreation through the
 * instance-state bundle, keyed by each input's event.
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

public class ActCardListSelect_sc extends BaseActivity {
	private final boolean enabled = true;
    private AskEditTextBtnSc searchColumnInput;
    private AskEditTextBtnSc selectItemInput;
    private AskEditTextBtnSc addInput;
    private AskEditTextBtnSc showInput;

    /**
     * The order is fixed and the texts are comma-separated; an empty input still takes a slot, so
     * texts "a", "b", "" and "d" give "a,b,,d".
     */
    private String joinTexts(){
        return searchColumnInput.getTextStr()+","+selectItemInput.getTextStr()+","
                +addInput.getTextStr()+","+showInput.getTextStr();
    }
    /**
     * Calls updateText on each input, the same call onActivityResult makes for one input after its
     * editor succeeds.
     */
    private void clearInputs(){
        searchColumnInput.updateText();selectItemInput.updateText();addInput.updateText();showInput.updateText();
    }

    @Override
	public String getFolderName(){
		return displayMode.getFolderName();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// requestCode is read as an ordinal of AppEnums.RequestCode. A matching code with
		// RESULT_OK refreshes its input and returns; any other code, or any other result, goes on
		// to the base class.
		if (resultCode == RESULT_OK) {
			switch (AppEnums.RequestCode.values()[requestCode]) {
            case ScGlobalSelectSearchColumn: searchColumnInput.updateText(); return;
            case ScGlobalSelectItem: selectItemInput.updateText(); return;
			case ScGlobalAdd: addInput.updateText(); return;
			case ScGlobalShow: showInput.updateText(); return;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		displayMode = AppEnums.ActivityId.A18;
		setContentView(R.layout.act_sc_card_list_select);
		super.onCreate(savedInstanceState);
		
		searchColumnInput=(AskEditTextBtnSc)findViewById(R.id.cmbScChooseSearchColumn);
        searchColumnInput.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Event, activity and request code are read when the button is clicked, so
                // setParams below only has to run before the first click.
                searchColumnInput.requestTextFocus();
                Shortcut.startEditor(activity, searchColumnInput.getEvent(),   searchColumnInput.getActivityNo(),
                        joinTexts(), true, searchColumnInput.getRequestCode());
            }
        });

        selectItemInput=(AskEditTextBtnSc)findViewById(R.id.cmbScSelectItem);
        selectItemInput.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectItemInput.requestTextFocus();
                Shortcut.startEditor(activity, selectItemInput.getEvent(),   selectItemInput.getActivityNo(),
                        joinTexts(), true, selectItemInput.getRequestCode());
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

        showInput=(AskEditTextBtnSc)findViewById(R.id.cmbScShow);
        showInput.setBtnOnKeyListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showInput.requestTextFocus();
                Shortcut.startEditor(activity, showInput.getEvent(),   showInput.getActivityNo(),
                        joinTexts(), true, showInput.getRequestCode());
            }
        });
		
		// Each input gets its own event and request code; they must differ across inputs, because
		// results are dispatched by request code and saved texts are keyed by event.
		searchColumnInput.setParams(AppEnums.ShortcutKey.GlobalSelectSearchColumn, AppEnums.ActivityId.All,
			AppEnums.RequestCode.ScGlobalSelectSearchColumn);

        selectItemInput.setParams(AppEnums.ShortcutKey.GlobalSelectItem, AppEnums.ActivityId.All,
                AppEnums.RequestCode.ScGlobalSelectItem);

		addInput.setParams(AppEnums.ShortcutKey.GlobalAdd, AppEnums.ActivityId.All,
			AppEnums.RequestCode.ScGlobalAdd);

        showInput.setParams(AppEnums.ShortcutKey.GlobalShow, AppEnums.ActivityId.All,
                AppEnums.RequestCode.ScGlobalShow);
		
		clearInputs();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the inputs are already found and configured; a key absent
		// from the bundle gives null, which is passed to setText unchanged.
		searchColumnInput.setText(savedInstanceState.getString(String.valueOf(searchColumnInput.getEvent())));
        selectItemInput.setText(savedInstanceState.getString(String.valueOf(selectItemInput.getEvent())));
		addInput.setText(savedInstanceState.getString(String.valueOf(addInput.getEvent())));
        showInput.setText(savedInstanceState.getString(String.valueOf(showInput.getEvent())));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is the string form of the input's event, the same key onRestoreInstanceState
		// reads back.
		outState.putString(String.valueOf(searchColumnInput.getEvent()), searchColumnInput.getTextStr());
        outState.putString(String.valueOf(selectItemInput.getEvent()), selectItemInput.getTextStr());
		outState.putString(String.valueOf(addInput.getEvent()), addInput.getTextStr());
        outState.putString(String.valueOf(showInput.getEvent()), showInput.getTextStr());
	}

}
