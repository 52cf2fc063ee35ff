/*
 * Edits the keyboard shortcuts for five product-screen actions: two searches tied to the product
 * screen, and shoot, load image and save tied to all screens. onCreate picks a layout by edition
 * and finds each AskEditTextBtnSc field. It wires each field's button to KeyShortcut.send, binds
 * the field to its shortcut and loads them all. A RESULT_OK result reloads only the matching
 * field, and field texts survive recreation through the instance-state bundle.
 */
package activity.card;

import activity.base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import common.KeyShortcut;

import com.moasoftware.barcodeposfree.R;

import other.AppConfig;

import ui.AskEditTextBtnSc;

public class ActProduct_sc extends BaseActivity {
	private final boolean initialized = true;

	private AskEditTextBtnSc searchBarcode;
	private AskEditTextBtnSc searchName;
	private AskEditTextBtnSc shoot;
	private AskEditTextBtnSc chooseFromGallery;
	private AskEditTextBtnSc save;

	/**
	 * Joins the texts of all five fields with commas in a fixed order: barcode search, name
	 * search, shoot, gallery, save. An empty field still keeps its slot, so texts "F1", "F2", "",
	 * "F4", "F5" give "F1,F2,,F4,F5". Every button sends this same string, so the receiver sees
	 * all five current shortcuts at once.
	 */
	private String buildSearchText() {
		String sQuery = searchBarcode.getTextStr() + "," + searchName.getTextStr() + "," + shoot.getTextStr()
				+ "," + chooseFromGallery.getTextStr() + "," + save.getTextStr();
		return sQuery;
	}

	@Override
	public String getScreenName() {
		return activityName.getScreenName();
	}

	/**
	 * Reloads each field's shortcut; onCreate calls it only after every setShortcut call, and that
	 * order must stay.
	 */
	private void resetAll() {
		searchBarcode.loadShortcut();
		searchName.loadShortcut();
		shoot.loadShortcut();
		chooseFromGallery.loadShortcut();
		save.loadShortcut();
	}

	/**
	 * A RESULT_OK whose code matches one of the five cases refreshes just that field and returns
	 * without calling super. Any other result or code goes to BaseActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The request code is used as an index into AppConfig.RequestCode.values(), so only
			// codes within that enum's ordinal range can be looked up here.
			AppConfig.RequestCode reqCode = AppConfig.RequestCode.values()[requestCode];
			switch (reqCode) {
				case ScProductSearchBarcode :
					searchBarcode.loadShortcut();
					return;
				case ScProductSearchName :
					searchName.loadShortcut();
					return;
				case ScGlobalShoot :
					shoot.loadShortcut();
					return;
				case ScGlobalLoadImage :
					chooseFromGallery.loadShortcut();
					return;
				case ScGlobalSave :
					save.loadShortcut();
					return;
				default :
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, because getScreenName dereferences activityName.
		activityName = AppConfig.ActivityName.A16;
		// forTurkiye and Mercenary share one layout and Ads has its own; the view must be set
		// before the findViewById calls below.
		switch (AppConfig.edition) {
			case forTurkiye :
			case Mercenary :
				setContentView(R.layout.act_sc_product);
				break;
			case Ads :
				setContentView(R.layout.act_sc_productads);
				break;
		}
		super.onCreate(savedInstanceState);
		searchBarcode = (AskEditTextBtnSc) findViewById(R.id.cmbScSearchBarcode);
		searchBarcode.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBarcode.prepareEdit();
				// prepareEdit runs on the field before the send, which carries the field's own
				// event, activity number and request code with the joined text of every field.
				KeyShortcut.send(context, searchBarcode.getEvent(), searchBarcode.getActivityNo(), buildSearchText(),
						true, searchBarcode.getRequestCode());
			}
		});

		searchName = (AskEditTextBtnSc) findViewById(R.id.cmbScSearchName);
		searchName.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchName.prepareEdit();
				KeyShortcut.send(context, searchName.getEvent(), searchName.getActivityNo(), buildSearchText(), true,
						searchName.getRequestCode());
			}
		});

		shoot = (AskEditTextBtnSc) findViewById(R.id.cmbScShoot);
		shoot.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoot.prepareEdit();
				KeyShortcut.send(context, shoot.getEvent(), shoot.getActivityNo(), buildSearchText(), true, shoot.getRequestCode());
			}
		});

		chooseFromGallery = (AskEditTextBtnSc) findViewById(R.id.cmbScChooseFromGallery);
		chooseFromGallery.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFromGallery.prepareEdit();
				KeyShortcut.send(context, chooseFromGallery.getEvent(), chooseFromGallery.getActivityNo(),
						buildSearchText(), true, chooseFromGallery.getRequestCode());
			}
		});

		save = (AskEditTextBtnSc) findViewById(R.id.cmbScSave);
		save.setBtnOnKeyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save.prepareEdit();
				KeyShortcut.send(context, save.getEvent(), save.getActivityNo(), buildSearchText(), true, save.getRequestCode());
			}
		});

		// Both searches are scoped to ActivityName.ActProduct, while the three later ones use
		// ActivityName.All; each request code here has a case in onActivityResult.
		searchBarcode.setShortcut(AppConfig.SaleButton.ProductSearchBarcode, AppConfig.ActivityName.ActProduct, AppConfig.RequestCode.ScProductSearchBarcode);
		searchName.setShortcut(AppConfig.SaleButton.ProductSearchName, AppConfig.ActivityName.ActProduct, AppConfig.RequestCode.ScProductSearchName);

		shoot.setShortcut(AppConfig.SaleButton.GlobalShoot, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalShoot);
		chooseFromGallery.setShortcut(AppConfig.SaleButton.GlobalLoadImage, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalLoadImage);
		save.setShortcut(AppConfig.SaleButton.GlobalSave, AppConfig.ActivityName.All, AppConfig.RequestCode.ScGlobalSave);

		resetAll();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate, so the fields exist. Each text is read back under the same
		// String.valueOf(getEvent()) key that onSaveInstanceState wrote.
		searchBarcode.setText(savedInstanceState.getString(String.valueOf(searchBarcode.getEvent())));
		searchName.setText(savedInstanceState.getString(String.valueOf(searchName.getEvent())));

		shoot.setText(savedInstanceState.getString(String.valueOf(shoot.getEvent())));
		chooseFromGallery.setText(savedInstanceState.getString(String.valueOf(chooseFromGallery.getEvent())));
		save.setText(savedInstanceState.getString(String.valueOf(save.getEvent())));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each text is stored under its field's event as a string key; two fields with the same
		// event would share a key and the later put would overwrite the earlier one.
		outState.putString(String.valueOf(searchBarcode.getEvent()), searchBarcode.getTextStr());
		outState.putString(String.valueOf(searchName.getEvent()), searchName.getTextStr());

		outState.putString(String.valueOf(shoot.getEvent()), shoot.getTextStr());
		outState.putString(String.valueOf(chooseFromGallery.getEvent()), chooseFromGallery.getTextStr());
		outState.putString(String.valueOf(save.getEvent()), save.getTextStr());
	}
}
