/*
 * Shows a menu of five AskEditTextBtnSc controls for add sale, show price, sales list, add product
 * and product list, all wired the same way. onCreate picks a layout by flavor, finds each control,
 * gives its button a click handler, binds it with setup to a MenuId, ActivityId.ActMenu and a
 * MenuItemKey, then reloads all five. A click prepares that control and sends an event through
 * EventSender carrying the comma-joined texts of all five controls. When a launched screen returns
 * RESULT_OK, the request code picks the one control to reload. Each control's text is kept in the
 * saved-state bundle across recreation.
 */
package activity.other;

import a.a.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import c.EventSender;

import com.moasoftware.barcodeposfree.R;

import other.ActivityCodes;
import other.ActivityCodes.ActivityId;
import other.ActivityCodes.MenuId;
import other.ActivityCodes.MenuItemKey;

import ui.AskEditTextBtnSc;

public class ActMenu_sc extends BaseActivity {
	/**
	 * These five fields are bound in onCreate and then read by the click handlers, getAllTexts,
	 * resetAll and the save and restore methods.
	 */
	private AskEditTextBtnSc addSaleCombo;
	private AskEditTextBtnSc showPriceCombo;
	private AskEditTextBtnSc salesListCombo;
	private AskEditTextBtnSc addProductCombo;
	private AskEditTextBtnSc productListCombo;

	/**
	 * Joins the five texts with commas in a fixed order: add sale, show price, sales list, add
	 * product, product list. For example, texts "1", "", "x", "2" and "y" give "1,,x,2,y".
	 */
	private String getAllTexts() {
		String allstr;
		String ac = ",";
		allstr =
			addSaleCombo.getTextStr() + ac + showPriceCombo.getTextStr() + ac + salesListCombo.getTextStr() + ac + addProductCombo.getTextStr() + ac + productListCombo.getTextStr() ;

		return allstr;
	}

	/**
	 * onCreate calls this only after all five setup calls, so each reload runs on an already bound
	 * control.
	 */
	private void resetAll() {
		addSaleCombo.reload();
		showPriceCombo.reload();
		salesListCombo.reload();
		addProductCombo.reload();
		productListCombo.reload();
	}

	@Override
	public String getScreenId() {
		return activityId.getCode();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result reloads anything; for other result codes, and for request codes
		// that reach the default case, control falls through to super.
		if (resultCode == RESULT_OK) {

			// The request code is used as an index into MenuItemKey.values(), so it must be a
			// valid ordinal; for example, a result whose code is the ordinal of ScMenuSalesList
			// reloads only salesListCombo.
			MenuItemKey e = MenuItemKey.values()[requestCode];
			switch (e) {

			// Each handled case returns, so super.onActivityResult is not called for it.
			case ScMenuAddSale:
				addSaleCombo.reload();
				return;

			case ScMenuShowPrice:
				showPriceCombo.reload();
				return;

			case ScMenuSalesList:
				salesListCombo.reload();

				return;

			case ScMenuAddProduct:
				addProductCombo.reload();
				return;

			case ScMenuProductList:
				productListCombo.reload();
				return;

			default:
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// getScreenId returns the code of this activityId.
		activityId = ActivityId.A14;
		// forTurkiye and Mercenary share one layout, and Ads gets its own layout.
		switch (ActivityCodes.flavor) {
		case forTurkiye:
		case Mercenary:
		    setContentView(R.layout.act_sc_menu);
			break;
		case Ads:
		    setContentView(R.layout.act_sc_menuads);
			break;
		default:
		 break;
		}

			super.onCreate(savedInstanceState);

			addSaleCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScAddSale);
			// Each handler calls prepare on its own control before reading that control's event,
			// activity number and request code. It sends getAllTexts(), so the event carries all
			// five texts and not just the clicked one.
			addSaleCombo.setBtnOnKeyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addSaleCombo.prepare();
					EventSender.sendEvent(context, addSaleCombo.getEvent(), addSaleCombo.getActivityNo(), getAllTexts(), false, addSaleCombo.getRequestCode());

				}
			});

			showPriceCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScShowPrice);
			showPriceCombo.setBtnOnKeyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPriceCombo.prepare();
					EventSender.sendEvent(context, showPriceCombo.getEvent(), showPriceCombo.getActivityNo(), getAllTexts(), false, showPriceCombo.getRequestCode());

				}
			});

			salesListCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScListOfSale);
			salesListCombo.setBtnOnKeyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					salesListCombo.prepare();
					EventSender.sendEvent(context, salesListCombo.getEvent(), salesListCombo.getActivityNo(), getAllTexts(), false, salesListCombo.getRequestCode());

				}
			});
			addProductCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScAddProduct);
			addProductCombo.setBtnOnKeyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addProductCombo.prepare();
					EventSender.sendEvent(context, addProductCombo.getEvent(), addProductCombo.getActivityNo(), getAllTexts(), false, addProductCombo.getRequestCode());

				}
			});
			productListCombo = (AskEditTextBtnSc) findViewById(R.id.cmbScListOfProduct);
			productListCombo.setBtnOnKeyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					productListCombo.prepare();
					EventSender.sendEvent(context, productListCombo.getEvent(), productListCombo.getActivityNo(), getAllTexts(), false, productListCombo.getRequestCode());

				}
			});

			// Binding runs after the listeners are attached and before resetAll, so every reload
			// follows its control's setup call.
			addSaleCombo.setup(MenuId.MenuAddSale, ActivityId.ActMenu, MenuItemKey.ScMenuAddSale);
			showPriceCombo.setup(MenuId.MenuShowPrice, ActivityId.ActMenu, MenuItemKey.ScMenuShowPrice);
			salesListCombo.setup(MenuId.MenuSalesList, ActivityId.ActMenu, MenuItemKey.ScMenuSalesList);
			addProductCombo.setup(MenuId.MenuAddProduct, ActivityId.ActMenu, MenuItemKey.ScMenuAddProduct);
			productListCombo.setup(MenuId.MenuProductList, ActivityId.ActMenu, MenuItemKey.ScMenuProductList);

			resetAll();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so the saved texts replace what resetAll loaded; the
		// keys match those written in onSaveInstanceState.
		addSaleCombo.setText(savedInstanceState.getString(String.valueOf(addSaleCombo.getEvent())));
		showPriceCombo.setText(savedInstanceState.getString(String.valueOf(showPriceCombo.getEvent())));
		salesListCombo.setText(savedInstanceState.getString(String.valueOf(salesListCombo.getEvent())));
		addProductCombo.setText(savedInstanceState.getString(String.valueOf(addProductCombo.getEvent())));
		productListCombo.setText(savedInstanceState.getString(String.valueOf(productListCombo.getEvent())));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each text is keyed by its control's event value turned into a string, so the five events
		// must differ or one entry overwrites another.
		outState.putString(String.valueOf(addSaleCombo.getEvent()), addSaleCombo.getTextStr());
		outState.putString(String.valueOf(showPriceCombo.getEvent()), showPriceCombo.getTextStr());
		outState.putString(String.valueOf(salesListCombo.getEvent()), salesListCombo.getTextStr());
		outState.putString(String.valueOf(addProductCombo.getEvent()), addProductCombo.getTextStr());
		outState.putString(String.valueOf(productListCombo.getEvent()), productListCombo.getTextStr());
	}

}
