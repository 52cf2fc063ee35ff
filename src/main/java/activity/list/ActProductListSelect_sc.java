/*
 * Edits the three global key shortcuts used by list screens: search column, select item and add.
 * Each input's button calls prepareEdit and then opens the KeyShortcut editor with that input's
 * event, activity number and request code, plus the combined text of all three inputs. When the
 * editor returns RESULT_OK, the request code picks which input to refresh. The three texts are
 * saved into and restored from the instance-state Bundle, each keyed by its input's event.
 */
package activity.list;

import activity.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import model.KeyShortcut;

import com.moasoftware.barcodeposfree.R;

import other.AppConfig;

import ui.AskEditTextBtnSc;

public class ActProductListSelect_sc extends BaseActivity {
	
	@SuppressWarnings("unused")
	private final boolean enabled = true;

	// Arayüz Değişkenleri
	private AskEditTextBtnSc searchColumn;
	private AskEditTextBtnSc selectItemInput;
	private AskEditTextBtnSc addInput;
	
	/**
	 * Joins the three input texts with commas in a fixed order: search column, select item, add.
	 * For example, texts "F2", "F3" and "" give "F2,F3,". Every button sends this same string, so
	 * the editor always receives all three current values.
	 */
	private String getSearchKey() {
		String result = "";

		result += searchColumn.getTextStr() + ",";
		result += selectItemInput.getTextStr() + ",";
		result += addInput.getTextStr();

		return result;
	}

	private void clearInputs() {
		searchColumn.refresh();
		selectItemInput.refresh();
		addInput.refresh();
	}
	
	@Override
	public String getActivityName() {
		return activityName.getKey();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The incoming request code is used as an ordinal index into AppConfig.RequestCode.
			final AppConfig.RequestCode theRequestCode = AppConfig.RequestCode.values()[requestCode];

			switch (theRequestCode) {
            case ScGlobalSelectSearchColumn:
                searchColumn.refresh();
                return;
            case ScGlobalSelectItem:
                selectItemInput.refresh();
                return;
            case ScGlobalAdd:
                addInput.refresh();
                return;
            default:
                break;
            }
		}

		// Unmatched request codes and results other than RESULT_OK are passed to the base class
		// handler.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activityName and the layout are both set before super.onCreate. The layout follows the
		// app edition, with the ads variant used for Ads.
		activityName = AppConfig.ActivityName.A18;

		switch (AppConfig.edition) {
		case Ads:
			setContentView(R.layout.act_sc_product_list_selectads);
			break;
		case Mercenary:
		case forTurkiye:
			setContentView(R.layout.act_sc_product_list_select);
			break;
		}

		super.onCreate(savedInstanceState);
		
		// Arayüz nesnelerini al
		searchColumn = (AskEditTextBtnSc) findViewById(R.id.cmbScChooseSearchColumn);
		searchColumn.setBtnOnKeyListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchColumn.prepareEdit();
				KeyShortcut.openEditor(context, searchColumn.getEvent(), searchColumn.getActivityNo(), getSearchKey(), true, searchColumn.getRequestCode());
			}
		});
		
		selectItemInput = (AskEditTextBtnSc) findViewById(R.id.cmbScSelectItem);
		selectItemInput.setBtnOnKeyListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItemInput.prepareEdit();
				KeyShortcut.openEditor(context, selectItemInput.getEvent(), selectItemInput.getActivityNo(), getSearchKey(), true, selectItemInput.getRequestCode());
			}
		});
		
		addInput = (AskEditTextBtnSc) findViewById(R.id.cmbScAdd);
		addInput.setBtnOnKeyListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        addInput.prepareEdit();
				KeyShortcut.openEditor(context, addInput.getEvent(), addInput.getActivityNo(), getSearchKey(), true, addInput.getRequestCode());
			}
		});
		
		// init runs after all three listeners are attached. It binds each input to its sale
		// button, ActivityName.All and the request code that onActivityResult switches on.
		searchColumn.init(AppConfig.SaleButton.GlobalSelectSearchColumn, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalSelectSearchColumn);
		selectItemInput.init(AppConfig.SaleButton.GlobalSelectItem, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalSelectItem);
		addInput.init(AppConfig.SaleButton.GlobalAdd, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalAdd);
		
		// Refreshes all three inputs once init has bound them.
		clearInputs();
	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The keys are the string form of each input's event and must match the keys written in
		// onSaveInstanceState. A missing key makes getString return null, which is passed straight
		// to setText.
		searchColumn.setText(savedInstanceState.getString(String.valueOf(searchColumn.getEvent())));
		selectItemInput.setText(savedInstanceState.getString(String.valueOf(selectItemInput.getEvent())));
		addInput.setText(savedInstanceState.getString(String.valueOf(addInput.getEvent())));
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(String.valueOf(searchColumn.getEvent()), searchColumn.getTextStr());
		outState.putString(String.valueOf(selectItemInput.getEvent()), selectItemInput.getTextStr());
		outState.putString(String.valueOf(addInput.getEvent()), addInput.getTextStr());
	}
}
