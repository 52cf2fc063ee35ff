/*
 * Lets the user view and edit five shortcut keys, each shown in an AskEditTextBtnSc field: two
 * bound to ActivityId.ActProduct and three to ActivityId.All. onCreate binds each field's button
 * to Shortcut.startEditor, passing that field's event, activity number and request code along with
 * the comma-joined keys of all five fields. The editor reports back through onActivityResult,
 * which refreshes only the field whose request code came back. Field texts are saved and restored
 * across recreation, keyed by each field's event.
 */
package account.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.screen.Shortcut;

import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;

import ui.AskEditTextBtnSc;

/**
 * Lets the user assign shortcut keys to the actions of the account screens.
 * Each {@link AskEditTextBtnSc} holds one key, bound to an activity and a
 * request code.
 */
public class ActAccount_sc extends BaseActivity
{
	/**
	 * Joins the five fields' current text in a fixed order, so the result always has four commas;
	 * for keys A, B, empty, D and E it yields A,B,,D,E.
	 */
	private String getSearchValues()
	{
		// Current keys of all fields, comma separated.
		StringBuilder sb = new StringBuilder();
		sb.append(searchAccountNumber.getTextStr());
		sb.append(",");
		sb.append(searchName.getTextStr());
		sb.append(",");
		sb.append(shootField.getTextStr());
		sb.append(",");
		sb.append(chooseFromGallery.getTextStr());
		sb.append(",");
		sb.append(saveField.getTextStr());
		return sb.toString();
	}

	private AskEditTextBtnSc searchAccountNumber, searchName, shootField,
			chooseFromGallery, saveField;

	/**
	 * Calls updateText on every field; onCreate runs it last, after setParams has given each field
	 * its key, activity and request code.
	 */
	private void clearAll()
	{
		searchAccountNumber.updateText();
		searchName.updateText();
		shootField.updateText();
		chooseFromGallery.updateText();
		saveField.updateText();
	}

	@Override
	public String getFolderName()
	{
		// Returns the folder for displayMode, which onCreate assigns before anything else.
		return displayMode.getFolderName();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Each field's text is stored under its event's string value, so two fields with the same
		// event would overwrite each other; onRestoreInstanceState reads the texts back with the
		// same keys.
		outState.putString(String.valueOf(searchAccountNumber.getEvent()),
				searchAccountNumber.getTextStr());
		outState.putString(String.valueOf(searchName.getEvent()),
				searchName.getTextStr());
		outState.putString(String.valueOf(shootField.getEvent()),
				shootField.getTextStr());
		outState.putString(String.valueOf(chooseFromGallery.getEvent()),
				chooseFromGallery.getTextStr());
		outState.putString(String.valueOf(saveField.getEvent()),
				saveField.getTextStr());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		searchAccountNumber.setText(savedInstanceState.getString(String
				.valueOf(searchAccountNumber.getEvent())));
		searchName.setText(savedInstanceState.getString(String
				.valueOf(searchName.getEvent())));
		shootField.setText(savedInstanceState.getString(String
				.valueOf(shootField.getEvent())));
		chooseFromGallery.setText(savedInstanceState.getString(String
				.valueOf(chooseFromGallery.getEvent())));
		saveField.setText(savedInstanceState
				.getString(String.valueOf(saveField.getEvent())));
	}

	// Refreshes the field whose shortcut was just edited.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is taken as a RequestCode ordinal. A matched case returns without calling
		// super; a non-OK result or an unlisted code falls through to the base handler.
		if (resultCode == RESULT_OK)
			switch (RequestCode.values()[requestCode])
			{
			case ScAccountNameSearchBarcode:
				searchAccountNumber.updateText();
				return;
			case ScProductSearchName:
				searchName.updateText();
				return;
			case ScGlobalShoot:
				shootField.updateText();
				return;
			case ScGlobalLoadImage:
				chooseFromGallery.updateText();
				return;
			case ScGlobalSave:
				saveField.updateText();
				return;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passed unchanged to every Shortcut.startEditor call in this screen.
	 */
	private final boolean enabled = true;

	public ActAccount_sc()
	{
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// displayMode is set before super.onCreate runs and before getFolderName can read it.
		displayMode = ActivityId.ActAccount_sc;
		setContentView(R.layout.act_sc_account);
		super.onCreate(savedInstanceState);
		// The findViewById results are cast without a null check, so the layout must contain all
		// five ids.
		searchAccountNumber = ((AskEditTextBtnSc) findViewById(R.id.cmbScSearchAccountNumber));
		searchAccountNumber.setBtnOnKeyListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// requestTextFocus runs before the editor starts. getSearchValues is evaluated at click
				// time, so it carries every field's current key.
				searchAccountNumber.requestTextFocus();
				Shortcut.startEditor(activity, searchAccountNumber.getEvent(),
						searchAccountNumber.getActivityNo(), getSearchValues(),
						enabled, searchAccountNumber.getRequestCode());
			}
		});
		searchName = ((AskEditTextBtnSc) findViewById(R.id.cmbScSearchName));
		searchName.setBtnOnKeyListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				searchName.requestTextFocus();
				Shortcut.startEditor(activity, searchName.getEvent(),
						searchName.getActivityNo(), getSearchValues(), enabled,
						searchName.getRequestCode());
			}
		});
		shootField = ((AskEditTextBtnSc) findViewById(R.id.cmbScShoot));
		shootField.setBtnOnKeyListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				shootField.requestTextFocus();
				Shortcut.startEditor(activity, shootField.getEvent(),
						shootField.getActivityNo(), getSearchValues(), enabled,
						shootField.getRequestCode());
			}
		});
		chooseFromGallery = ((AskEditTextBtnSc) findViewById(R.id.cmbScChooseFromGallery));
		chooseFromGallery.setBtnOnKeyListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				chooseFromGallery.requestTextFocus();
				Shortcut.startEditor(activity, chooseFromGallery.getEvent(),
						chooseFromGallery.getActivityNo(), getSearchValues(),
						enabled, chooseFromGallery.getRequestCode());
			}
		});
		saveField = ((AskEditTextBtnSc) findViewById(R.id.cmbScSave));
		saveField.setBtnOnKeyListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				saveField.requestTextFocus();
				Shortcut.startEditor(activity, saveField.getEvent(),
						saveField.getActivityNo(), getSearchValues(), enabled,
						saveField.getRequestCode());
			}
		});
		// setParams runs after the listeners are attached, which works because each listener reads
		// getEvent, getActivityNo and getRequestCode only when it is clicked.
		searchAccountNumber.setParams(ShortcutKey.SearchBarcode,
				ActivityId.ActProduct,
				RequestCode.ScAccountNameSearchBarcode);
		searchName.setParams(ShortcutKey.SearchName, ActivityId.ActProduct,
				RequestCode.ScProductSearchName);
		shootField.setParams(ShortcutKey.GlobalShoot, ActivityId.All,
				RequestCode.ScGlobalShoot);
		chooseFromGallery.setParams(ShortcutKey.GlobalLoadImage,
				ActivityId.All, RequestCode.ScGlobalLoadImage);
		saveField.setParams(ShortcutKey.GlobalSave, ActivityId.All,
				RequestCode.ScGlobalSave);
		clearAll();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
