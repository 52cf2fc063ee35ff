/*
 * Edits the keyboard shortcuts for the thirteen sale-screen actions. Cash, card, product search,
 * paging, return, quantity, removal, price type and big total are tied to the sale screen; save
 * and delete apply to all screens. onCreate picks a layout by edition and fills a sample label for
 * the big total. It finds each AskEditTextBtnSc field, wires its button to KeyShortcut.send, then
 * binds every field to its shortcut and loads them. Results, the joined search text and saved
 * state work field by field through the same thirteen fields.
 */
package activity.card;

import activity.base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import common.KeyShortcut;

import com.moasoftware.barcodeposfree.R;

import data.settings.Settings;

import other.ActivityHelper;
import other.AppConfig;

import ui.AskEditTextBtnSc;
import ui.AskTextView;

public class ActSale_sc extends BaseActivity {
	private final boolean initialized = true;

	/**
	 * One field per editable shortcut, all assigned in onCreate. explainShowBigTotal is a plain
	 * label, so it is left out of text joining, reloading and state saving.
	 */
	private AskEditTextBtnSc salesReturn;
	private AskEditTextBtnSc increase;
	private AskEditTextBtnSc decrease;
	private AskEditTextBtnSc removeProduct;
	private AskEditTextBtnSc changePriceType;
	private AskEditTextBtnSc save;
	private AskEditTextBtnSc delete;
	private AskEditTextBtnSc showBigTotal;
	private AskTextView explainShowBigTotal;

	private AskEditTextBtnSc cash;
	private AskEditTextBtnSc creditCard;
	private AskEditTextBtnSc searchProduct;
	private AskEditTextBtnSc nextPage;
	private AskEditTextBtnSc previousPage;

	/**
	 * Joins the thirteen field texts with commas in a fixed order: cash, card, search, next,
	 * previous, return, increase, decrease, remove, price type, save, delete, big total. Empty
	 * fields keep their slot, so thirteen empty fields give twelve bare commas, ",,,,,,,,,,,,".
	 * Every button sends this same string, so the receiver sees every current shortcut on the
	 * screen.
	 */
	private String buildSearchText() {
		String sQuery = cash.getTextStr() + "," + creditCard.getTextStr() + "," + searchProduct.getTextStr() + ","
				+ nextPage.getTextStr() + "," + previousPage.getTextStr() + ","
				+ salesReturn.getTextStr() + "," +
				increase.getTextStr() + "," + decrease.getTextStr() + "," + removeProduct.getTextStr()
				+ "," + changePriceType.getTextStr() + "," + save.getTextStr() + "," + delete.getTextStr()
				+ "," + showBigTotal.getTextStr();
		return sQuery;
	}

	/**
	 * Reloads all thirteen fields in the same order as buildSearchText. It relies on each field
	 * having had setShortcut called first, which onCreate does just before calling it.
	 */
	private void resetAll() {
		cash.loadShortcut();
		creditCard.loadShortcut();
		searchProduct.loadShortcut();
		nextPage.loadShortcut();
		previousPage.loadShortcut();

		salesReturn.loadShortcut();
		increase.loadShortcut();
		decrease.loadShortcut();
		removeProduct.loadShortcut();
		changePriceType.loadShortcut();
		save.loadShortcut();
		delete.loadShortcut();
		showBigTotal.loadShortcut();
	}

	@Override
	public String getScreenName() {
		return activityName.getScreenName();
	}

	/**
	 * A RESULT_OK whose request code matches one of the thirteen cases reloads only that field and
	 * returns without calling super. Anything else, including results other than RESULT_OK, is
	 * handed to BaseActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The request code is used as an index into AppConfig.RequestCode.values(), so only
			// codes within that enum's ordinal range can be looked up here.
			AppConfig.RequestCode reqCode = AppConfig.RequestCode.values()[requestCode];
			switch (reqCode) {
				case ScSaleCash :
					cash.loadShortcut();
					return;
				case ScSaleCreditCard :
					creditCard.loadShortcut();
					return;
				case ScSaleSearchProduct :
					searchProduct.loadShortcut();
					return;
				case ScSaleNextPage :
					nextPage.loadShortcut();
					return;
				case ScSalePreviousPage :
					previousPage.loadShortcut();
					return;

				// Save and delete match the global codes ScGlobalSave and ScGlobalDelete, and the
				// big-total field matches ScShowBigTotal. These are the same codes passed to their
				// setShortcut calls in onCreate.
				case ScSaleSalesReturn :
					salesReturn.loadShortcut();
					return;
				case ScSaleIncrease :
					increase.loadShortcut();
					return;
				case ScSaleDecrease :
					decrease.loadShortcut();
					return;
				case ScSaleRemoveProduct :
					removeProduct.loadShortcut();
					return;
				case ScSaleChangePriceType :
					changePriceType.loadShortcut();
					return;
				case ScGlobalSave :
					save.loadShortcut();
					return;
				case ScGlobalDelete :
					delete.loadShortcut();
					return;
				case ScShowBigTotal :
					showBigTotal.loadShortcut();
					return;
				// A code outside these thirteen cases leaves the switch and reaches the super call
				// below.
				default :
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, because getScreenName dereferences activityName.
		activityName = AppConfig.ActivityName.A29;
		// forTurkiye and Mercenary share one layout and Ads has its own. The view must be in place
		// before any findViewById below.
		switch (AppConfig.edition) {
			case forTurkiye :
			case Mercenary :
				setContentView(R.layout.act_sc_sale);
				break;
			case Ads :
				setContentView(R.layout.act_sc_saleads);
				break;
		}
		super.onCreate(savedInstanceState);

		// The label shows the amount zero formatted with the moneyFormat of a newly built
		// Settings.
		explainShowBigTotal = (AskTextView) findViewById(R.id.txvExplainScShowBigTotal);
		explainShowBigTotal.setText(ActivityHelper.formatMoney(new Settings().moneyFormat, 0d));

		// Each of the thirteen fields below follows this pattern. Its button runs prepareEdit on
		// that field, then calls KeyShortcut.send with the field's event, activity number and
		// request code and the joined text of all fields.
		cash = (AskEditTextBtnSc) findViewById(R.id.cmbScCash);
		cash.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cash.prepareEdit();
				KeyShortcut.send(context, cash.getEvent(), cash.getActivityNo(), buildSearchText(), true, cash
						.getRequestCode());
			}
		});

		creditCard = (AskEditTextBtnSc) findViewById(R.id.cmbScCreditCard);
		creditCard.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditCard.prepareEdit();
				KeyShortcut.send(context, creditCard.getEvent(), creditCard.getActivityNo(), buildSearchText(), true,
						creditCard.getRequestCode());
			}
		});

		searchProduct = (AskEditTextBtnSc) findViewById(R.id.cmbScSearchProduct);
		searchProduct.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchProduct.prepareEdit();
				KeyShortcut.send(context, searchProduct.getEvent(), searchProduct.getActivityNo(), buildSearchText(),
						true, searchProduct.getRequestCode());
			}
		});

		nextPage = (AskEditTextBtnSc) findViewById(R.id.cmbScNextPage);
		nextPage.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage.prepareEdit();
				KeyShortcut.send(context, nextPage.getEvent(), nextPage.getActivityNo(), buildSearchText(), true,
						nextPage.getRequestCode());
			}
		});

		previousPage = (AskEditTextBtnSc) findViewById(R.id.cmbScPreviousPage);
		previousPage.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage.prepareEdit();
				KeyShortcut.send(context, previousPage.getEvent(), previousPage.getActivityNo(), buildSearchText(),
						true, previousPage.getRequestCode());
			}
		});

		// From here the same click pattern covers the return, quantity, removal, price type, save,
		// delete and big-total fields.
		salesReturn = (AskEditTextBtnSc) findViewById(R.id.cmbScSalesReturn);
		salesReturn.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salesReturn.prepareEdit();
				KeyShortcut.send(context, salesReturn.getEvent(), salesReturn.getActivityNo(), buildSearchText(),
						true, salesReturn.getRequestCode());
			}
		});

		increase = (AskEditTextBtnSc) findViewById(R.id.cmbScIncrease);
		increase.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				increase.prepareEdit();
				KeyShortcut.send(context, increase.getEvent(), increase.getActivityNo(), buildSearchText(), true,
						increase.getRequestCode());
			}
		});

		decrease = (AskEditTextBtnSc) findViewById(R.id.cmbScDecrease);
		decrease.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrease.prepareEdit();
				KeyShortcut.send(context, decrease.getEvent(), decrease.getActivityNo(), buildSearchText(), true,
						decrease.getRequestCode());
			}
		});

		removeProduct = (AskEditTextBtnSc) findViewById(R.id.cmbScRemoveProduct);
		removeProduct.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeProduct.prepareEdit();
				KeyShortcut.send(context, removeProduct.getEvent(), removeProduct.getActivityNo(), buildSearchText(),
						true, removeProduct.getRequestCode());
			}
		});

		changePriceType = (AskEditTextBtnSc) findViewById(R.id.cmbScChangePriceType);
		changePriceType.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePriceType.prepareEdit();
				KeyShortcut.send(context, changePriceType.getEvent(), changePriceType.getActivityNo(),
						buildSearchText(), true, changePriceType.getRequestCode());
			}
		});

		save = (AskEditTextBtnSc) findViewById(R.id.cmbScSave);
		save.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save.prepareEdit();
				KeyShortcut.send(context, save.getEvent(), save.getActivityNo(), buildSearchText(), true, save
						.getRequestCode());
			}
		});

		delete = (AskEditTextBtnSc) findViewById(R.id.cmbScDelete);
		delete.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete.prepareEdit();
				KeyShortcut.send(context, delete.getEvent(), delete.getActivityNo(), buildSearchText(), true, delete
						.getRequestCode());
			}
		});

		// The big-total field is the last one wired; its listener needs every other field
		// assigned, since buildSearchText reads all thirteen.
		showBigTotal = (AskEditTextBtnSc) findViewById(R.id.cmbScShowBigTotal);
		showBigTotal.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigTotal.prepareEdit();
				KeyShortcut.send(context, showBigTotal.getEvent(), showBigTotal.getActivityNo(), buildSearchText(),
						true, showBigTotal.getRequestCode());
			}
		});

		// Shortcut bindings run only after all fields are found. Cash, card, search and paging are
		// scoped to ActivityName.ActSale.
		cash.setShortcut(AppConfig.SaleButton.SaleCash, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleCash);
		creditCard.setShortcut(AppConfig.SaleButton.SaleCreditCard, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleCreditCard);
		searchProduct.setShortcut(AppConfig.SaleButton.SaleSearchProduct, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleSearchProduct);
		nextPage.setShortcut(AppConfig.SaleButton.SaleNextPage, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleNextPage);
		previousPage.setShortcut(AppConfig.SaleButton.SalePreviousPage, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSalePreviousPage);

		salesReturn.setShortcut(AppConfig.SaleButton.SaleSalesReturn, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleSalesReturn);
		increase.setShortcut(AppConfig.SaleButton.SaleIncrease, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleIncrease);
		decrease.setShortcut(AppConfig.SaleButton.SaleDecrease, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleDecrease);
		removeProduct.setShortcut(AppConfig.SaleButton.SaleRemoveProduct, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleRemoveProduct);
		changePriceType.setShortcut(AppConfig.SaleButton.SaleChangePriceType, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScSaleChangePriceType);
		// Save and delete are the only bindings here scoped to ActivityName.All, and they use the
		// shared global request codes.
		save.setShortcut(AppConfig.SaleButton.GlobalSave, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalSave);
		delete.setShortcut(AppConfig.SaleButton.GlobalDelete, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalDelete);
		// The big-total binding is scoped to ActivityName.ActSale, but its request code is
		// ScShowBigTotal rather than an ScSale code.
		showBigTotal.setShortcut(AppConfig.SaleButton.SaleShowBigTotal, AppConfig.ActivityName.ActSale, AppConfig.RequestCode.ScShowBigTotal);

		// Loading comes only after all thirteen setShortcut calls, so each field is bound before
		// its shortcut is read.
		resetAll();
	}

	/**
	 * Runs after onCreate, so every field is assigned. Each text is read back under the
	 * String.valueOf(getEvent()) key that onSaveInstanceState used for that field.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		cash.setText(savedInstanceState.getString(String.valueOf(cash.getEvent())));
		creditCard.setText(savedInstanceState.getString(String.valueOf(creditCard.getEvent())));
		searchProduct.setText(savedInstanceState.getString(String.valueOf(searchProduct.getEvent())));
		nextPage.setText(savedInstanceState.getString(String.valueOf(nextPage.getEvent())));
		previousPage.setText(savedInstanceState.getString(String.valueOf(previousPage.getEvent())));

		salesReturn.setText(savedInstanceState.getString(String.valueOf(salesReturn.getEvent())));
		increase.setText(savedInstanceState.getString(String.valueOf(increase.getEvent())));
		decrease.setText(savedInstanceState.getString(String.valueOf(decrease.getEvent())));
		removeProduct.setText(savedInstanceState.getString(String.valueOf(removeProduct.getEvent())));
		changePriceType.setText(savedInstanceState.getString(String.valueOf(changePriceType.getEvent())));
		save.setText(savedInstanceState.getString(String.valueOf(save.getEvent())));
		delete.setText(savedInstanceState.getString(String.valueOf(delete.getEvent())));
		showBigTotal.setText(savedInstanceState.getString(String.valueOf(showBigTotal.getEvent())));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores all thirteen field texts, each under its field's event as a string key. Two fields
	 * sharing an event would share a key, and the later put would overwrite the earlier one.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(String.valueOf(cash.getEvent()), cash.getTextStr());
		outState.putString(String.valueOf(creditCard.getEvent()), creditCard.getTextStr());
		outState.putString(String.valueOf(searchProduct.getEvent()), searchProduct.getTextStr());
		outState.putString(String.valueOf(nextPage.getEvent()), nextPage.getTextStr());
		outState.putString(String.valueOf(previousPage.getEvent()), previousPage.getTextStr());

		outState.putString(String.valueOf(salesReturn.getEvent()), salesReturn.getTextStr());
		outState.putString(String.valueOf(increase.getEvent()), increase.getTextStr());
		outState.putString(String.valueOf(decrease.getEvent()), decrease.getTextStr());
		outState.putString(String.valueOf(removeProduct.getEvent()), removeProduct.getTextStr());
		outState.putString(String.valueOf(changePriceType.getEvent()), changePriceType.getTextStr());
		outState.putString(String.valueOf(save.getEvent()), save.getTextStr());
		outState.putString(String.valueOf(delete.getEvent()), delete.getTextStr());
		outState.putString(String.valueOf(showBigTotal.getEvent()), showBigTotal.getTextStr());
	}
}
