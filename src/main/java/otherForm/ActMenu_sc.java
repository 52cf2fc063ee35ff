/*
 * Edits the shortcut keys for seven main-menu actions, each held by an AskEditTextBtnSc that
 * onCreate binds to a ShortcutKey, ActivityId.ActMenu and its own RequestCode. Pressing a widget's
 * button passes its event, target activity, the comma-joined texts of all seven widgets and its
 * request code to Shortcut.startEditor. A successful result comes back to onActivityResult, which
 * refreshes only the widget matching that code. Texts are saved and restored per widget, keyed by
 * each widget's event.
 */
package otherForm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.screen.Shortcut;

import other.AppEnums;
import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;

import ui.AskEditTextBtnSc;

public class ActMenu_sc extends BaseActivity
{
	/**
	 * getAllTexts, clearAll and the save and restore methods all visit these seven widgets in the
	 * same fixed order.
	 */
	private AskEditTextBtnSc addSaleButton, showPriceButton, salesListButton, addProductButton, productListButton, addAccountButton, accountListButton;
	final private boolean enabled = false;
	
	/**
	 * Calls updateText on each of the seven widgets; onCreate runs it only after setParams has
	 * bound each widget to its key.
	 */
	private void clearAll()
	{
		addSaleButton.updateText();
		showPriceButton.updateText();
		salesListButton.updateText();
		addProductButton.updateText();
		productListButton.updateText();
		addAccountButton.updateText();
		accountListButton.updateText();
	}

	/**
	 * Joins the seven texts with commas in widget order, so empty texts still keep their
	 * separators. For example, texts A and B followed by five empty ones give "A,B,,,,,". The
	 * string goes to the editor on every button press.
	 */
	private String getAllTexts()
	{
		return addSaleButton.getTextStr() + "," + showPriceButton.getTextStr() + "," + salesListButton.getTextStr() + "," + addProductButton.getTextStr() + "," +
				productListButton.getTextStr() + "," + addAccountButton.getTextStr() + "," + accountListButton.getTextStr();
	}
	
    public ActMenu_sc() {
		super();
    }

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

	/**
	 * Only RESULT_OK results for one of the seven shortcut request codes are handled here; other
	 * results and codes go to the base class. An OK result's int code is mapped through
	 * RequestCode.values() first, so an out-of-range code throws.
	 */
	@Override
	public void onActivityResult(int requestCodeInt, int resultCode, Intent data)
	{
    	if (resultCode != RESULT_OK) {
    		super.onActivityResult(requestCodeInt, resultCode, data);
    		return;
    	}
    	
		RequestCode requestCode = RequestCode.values()[requestCodeInt];
		
		switch (requestCode)
		{
		case ScMenuAddSale:
			addSaleButton.updateText();
			break;
		case ScMenuShowPrice:
			showPriceButton.updateText();
			break;
		case ScMenuSalesList:
			salesListButton.updateText();
			break;
		case ScMenuAddProduct:
			addProductButton.updateText();
			break;
		case ScMenuProductList:
			productListButton.updateText();
			break;
		case ScMenuAddAccount:
			addAccountButton.updateText();
			break;
		case ScMenuAccountList:
			accountListButton.updateText();
			break;
		default:
			super.onActivityResult(requestCodeInt, resultCode, data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// displayMode is set before super.onCreate because getFolderName reads it.
		displayMode = AppEnums.ActivityId.A14;
		setContentView(R.layout.act_sc_menu);

		super.onCreate(savedInstanceState);

		addSaleButton = (AskEditTextBtnSc) findViewById(R.id.cmbScAddSale);
		// Focus moves to the widget's text before the editor opens. The listener reads the event,
		// activity and request code only when clicked, and by then setParams below has run.
		addSaleButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				addSaleButton.requestTextFocus();
				Shortcut.startEditor(activity, addSaleButton.getEvent(), addSaleButton.getActivityNo(), getAllTexts(), false, addSaleButton.getRequestCode());
			}
		});
		
		showPriceButton = (AskEditTextBtnSc) findViewById(R.id.cmbScShowPrice);
		showPriceButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showPriceButton.requestTextFocus();
				Shortcut.startEditor(activity, showPriceButton.getEvent(), showPriceButton.getActivityNo(), getAllTexts(), false, showPriceButton.getRequestCode());
			}
		});
		
		salesListButton = (AskEditTextBtnSc) findViewById(R.id.cmbScListOfSale);
		salesListButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				salesListButton.requestTextFocus();
				Shortcut.startEditor(activity, salesListButton.getEvent(), salesListButton.getActivityNo(), getAllTexts(), false, salesListButton.getRequestCode());
			}
		});
		
		addProductButton = (AskEditTextBtnSc) findViewById(R.id.cmbScAddProduct);
		addProductButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				addProductButton.requestTextFocus();
				Shortcut.startEditor(activity, addProductButton.getEvent(), addProductButton.getActivityNo(), getAllTexts(), false, addProductButton.getRequestCode());
			}
		});
		
		productListButton = (AskEditTextBtnSc) findViewById(R.id.cmbScListOfProduct);
		productListButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				productListButton.requestTextFocus();
				Shortcut.startEditor(activity, productListButton.getEvent(), productListButton.getActivityNo(), getAllTexts(), false, productListButton.getRequestCode());
			}
		});
		
		addAccountButton = (AskEditTextBtnSc) findViewById(R.id.cmbScAddAccount);
		addAccountButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				addAccountButton.requestTextFocus();
				Shortcut.startEditor(activity, addAccountButton.getEvent(), addAccountButton.getActivityNo(), getAllTexts(), false, addAccountButton.getRequestCode());
			}
		});
		
		accountListButton = (AskEditTextBtnSc) findViewById(R.id.cmbScListOfAccount);
		accountListButton.setBtnOnKeyListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				accountListButton.requestTextFocus();
				Shortcut.startEditor(activity, accountListButton.getEvent(), accountListButton.getActivityNo(), getAllTexts(), false, accountListButton.getRequestCode());
			}
		});
		
		// Each widget's request code here must match its case in onActivityResult, or a finished
		// edit would refresh the wrong widget or none.
		addSaleButton.setParams(ShortcutKey.MenuAddSale, ActivityId.ActMenu, RequestCode.ScMenuAddSale);
		showPriceButton.setParams(ShortcutKey.MenuShowPrice, ActivityId.ActMenu, RequestCode.ScMenuShowPrice);
		salesListButton.setParams(ShortcutKey.MenuSalesList, ActivityId.ActMenu, RequestCode.ScMenuSalesList);
		addProductButton.setParams(ShortcutKey.MenuAddProduct, ActivityId.ActMenu, RequestCode.ScMenuAddProduct);
		productListButton.setParams(ShortcutKey.MenuProductList, ActivityId.ActMenu, RequestCode.ScMenuProductList);
		addAccountButton.setParams(ShortcutKey.MenuAddAccount, ActivityId.ActMenu, RequestCode.ScMenuAddAccount);
		accountListButton.setParams(ShortcutKey.MenuAccountList, ActivityId.ActMenu, RequestCode.ScMenuAccountList);
		
		clearAll();
	}

	@Override
	public void onRestoreInstanceState(Bundle restoreInstance)
	{
		super.onRestoreInstanceState(restoreInstance);
		
		// The platform calls this after onCreate, so restored texts replace whatever clearAll set;
		// the keys match those written in onSaveInstanceState.
		addSaleButton.setText(restoreInstance.getString(String.valueOf(addSaleButton.getEvent())));
		showPriceButton.setText(restoreInstance.getString(String.valueOf(showPriceButton.getEvent())));
		salesListButton.setText(restoreInstance.getString(String.valueOf(salesListButton.getEvent())));
		addProductButton.setText(restoreInstance.getString(String.valueOf(addProductButton.getEvent())));
		productListButton.setText(restoreInstance.getString(String.valueOf(productListButton.getEvent())));
		addAccountButton.setText(restoreInstance.getString(String.valueOf(addAccountButton.getEvent())));
		accountListButton.setText(restoreInstance.getString(String.valueOf(accountListButton.getEvent())));
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle saveInstance)
	{
		super.onSaveInstanceState(saveInstance);
		
		saveInstance.putString(String.valueOf(addSaleButton.getEvent()), addSaleButton.getTextStr());
		saveInstance.putString(String.valueOf(showPriceButton.getEvent()), showPriceButton.getTextStr());
		saveInstance.putString(String.valueOf(salesListButton.getEvent()), salesListButton.getTextStr());
		saveInstance.putString(String.valueOf(addProductButton.getEvent()), addProductButton.getTextStr());
		saveInstance.putString(String.valueOf(productListButton.getEvent()), productListButton.getTextStr());
		saveInstance.putString(String.valueOf(addAccountButton.getEvent()), addAccountButton.getTextStr());
		saveInstance.putString(String.valueOf(accountListButton.getEvent()), accountListButton.getTextStr());
	}

}
