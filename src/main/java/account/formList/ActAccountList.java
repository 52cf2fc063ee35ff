/*
 * Shows accounts in a list whose column headers are each bound to a field of one shared
 * AccountView; the list can be searched by typed text or by a scanned barcode. onCreate picks the
 * layout by whether the instance is the select subclass, then binds the headers, the optional
 * menu, the scan button and the list adapter. onResume rebinds the category titles, rebuilds the
 * search field list and refreshes the list. A successful scan comes back through onActivityResult,
 * which switches the search to the account-number item that onResume placed at index 1 and runs
 * the search.
 */
package account.formList;

import account.formList.listView.AccountListView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.account.AccountRecord;

import app.category.CategoryActivity;

import app.listform.BaseListActivity.OptionsClickListener;
import app.listform.BaseListActivity.OptionsDialog;

import app.listform.ButtonListActivity;

import scan.ScanResult;

import scan.ScanUtils;

import account.AccountView;

import other.AppEnums.ActivityId;

import other.AppUtils.ScanClickListener;

import ui.AccountListItem;

import ui.AskTextViewLvHeader;

/**
 * Account list with sortable column headers, barcode search and a menu
 * holding the shortcut option.
 */
public class ActAccountList extends ButtonListActivity
{

	/**
	 * Menu popup that adds the shortcut option to the base options and titles itself after the
	 * current selection.
	 */
	protected class MenuDialog extends OptionsDialog
	{

		public MenuDialog(final int menuView,
				final OptionsClickListener listener)
		{
			super(menuView, listener);
		}

		@Override
		public void bindOptionButtons(final View menuView)
		{
			super.bindOptionButtons(menuView);
			menuView.findViewById(R.id.optShortcut).setOnClickListener(
					listener);
			// A selected id of zero or less counts as no selection, so the title asks the user to
			// pick an item; otherwise it shows the selected row's name.
			dialog.setTitle(listView.getSelected_id() <= 0L ? getString(R.string.pick_an_item)
					: listView.getSelectName());
		}
	}

	protected class MenuClickListener extends OptionsClickListener
	{

		protected MenuClickListener()
		{
			super();
		}

		@Override
		public void onClick(final View view)
		{
			super.onClick(view);
			switch (view.getId())
			{
			case R.id.optShortcut:
				// Shortcut clicks are forwarded to the inherited cardListClickListener after the
				// base class has handled the click.
				cardListClickListener.onClick(view);
				break;
			}
		}
	}

	private AccountRecord accountAdapter;
	private final int pageType = 1;
	public AccountListView accountListView;
	/**
	 * One column model, shared by every header and by the search items built in onResume.
	 */
	private AccountView columns = new AccountView();
	// ! Views.
	private AskTextViewLvHeader accountNumberHeader, nameHeader, debtHeader,
			creditHeader, authorizedHeader, category1Header, category2Header,
			category3Header, phoneHeader, emailHeader, address1Header,
			address2Header, streetHeader, countyHeader, cityHeader,
			stateHeader, zipCodeHeader, countryHeader, taxOfficeHeader,
			taxNumberHeader, ibanHeader, dateTimeHeader, noteHeader,
			otherPhonesHeader, otherEmailsHeader;

	@Override
	public String getFolderName()
	{
		return displayMode.getFolderName();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// parseResult yields null for results that are not scans; these go on to the base
			// handler, just like non-OK results.
			ScanResult scanResult = ScanUtils.parseResult(requestCode,
					resultCode, data);
			if (scanResult != null)
			{
				// Index 1 is the whole-word account number item that onResume inserts, so a
				// scanned code searches by account number; the search then runs at once with a
				// null view.
				searchFieldSpinner.setSelection(1, true);
				showSearchBar();
				String value = scanResult.getContents();
				searchText.setText(value);
				searchButtonListener.onClick(null);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		displayMode = ActivityId.ActAccountList;
		// The select subclass reuses this onCreate, so the layout is chosen from the runtime type.
		setContentView(this instanceof ActAccountListSelect ? R.layout.act_account_list_select
				: R.layout.act_account_list);
		super.onCreate(savedInstanceState);
		// Each header is tied to its column in the shared AccountView, and the casts assume the
		// layout holds every id.
		accountNumberHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrAccountNumber));
		accountNumberHeader.setAskField(columns.accountNumber);
		nameHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrName));
		nameHeader.setAskField(columns.name);
		debtHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrDebt));
		debtHeader.setAskField(columns.debt);
		creditHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCredit));
		creditHeader.setAskField(columns.credit);
		authorizedHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrAuthorized));
		authorizedHeader.setAskField(columns.authorized);
		phoneHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrPhone));
		phoneHeader.setAskField(columns.phone);
		emailHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrEmail));
		emailHeader.setAskField(columns.email);
		// ! Category Headers.
		category1Header = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCategory1));
		category1Header.setAskField(columns.categoryName1);
		category2Header = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCategory2));
		category2Header.setAskField(columns.categoryName2);
		category3Header = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCategory3));
		category3Header.setAskField(columns.categoryName3);
		// ! Address Headers.
		address1Header = ((AskTextViewLvHeader) findViewById(R.id.txvHdrAddress1));
		address1Header.setAskField(columns.address1);
		address2Header = ((AskTextViewLvHeader) findViewById(R.id.txvHdrAddress2));
		address2Header.setAskField(columns.address2);
		streetHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrStreet));
		streetHeader.setAskField(columns.street);
		countyHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCounty));
		countyHeader.setAskField(columns.county);
		cityHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCity));
		cityHeader.setAskField(columns.city);
		stateHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrState));
		stateHeader.setAskField(columns.state);
		zipCodeHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrZipCode));
		zipCodeHeader.setAskField(columns.zipCode);
		countryHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrCountry));
		countryHeader.setAskField(columns.country);
		// ! Other Header.
		taxOfficeHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrTaxOffice));
		taxOfficeHeader.setAskField(columns.taxOffice);
		taxNumberHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrTaxNumber));
		taxNumberHeader.setAskField(columns.taxNumber);
		ibanHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrIban));
		ibanHeader.setAskField(columns.iban);
		dateTimeHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime));
		dateTimeHeader.setAskField(columns.dateTime);
		noteHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrNote));
		noteHeader.setAskField(columns.note);
		// ! Other Phone And Email.
		otherPhonesHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrOtherPhones));
		otherPhonesHeader.setAskField(columns.otherPhones);
		otherEmailsHeader = ((AskTextViewLvHeader) findViewById(R.id.txvHdrOtherEmails));
		otherEmailsHeader.setAskField(columns.otherEmails);
		// --------------------------------------------------------------
		// Set menu dialog, which adds the shortcut option.
		// --------------------------------------------------------------
		if (findViewById(R.id.btnMenu) != null)
			menuButton.setOnClickListener(menuListener = new MenuDialog(
					R.layout.menu_account_list, new MenuClickListener()));
		// --------------------------------------------------------------
		// Set scan button ClickListener.
		// --------------------------------------------------------------
		findViewById(R.id.btnScanBarcode).setOnClickListener(
				new ScanClickListener(activity));
		accountAdapter = new AccountRecord(activity, 0L);
		// The list view is looked up and given its title before it is bound to the adapter.
		accountListView = ((AccountListView) findViewById(R.id.lstAccountList));
		accountListView.setTitleID(R.string.account_list);
		bindList(accountListView, accountAdapter);
	}

	@Override
	protected void onResume()
	{
		// Category titles and search fields are rebuilt on every resume, not just once in
		// onCreate.
		super.onResume();
		// ! Category header titles.
		CategoryActivity.bindTitle(activity,
				category1Header, CategoryActivity.CategoryKind.ACCOUNT_T1);
		CategoryActivity.bindTitle(activity,
				category2Header, CategoryActivity.CategoryKind.ACCOUNT_T2);
		CategoryActivity.bindTitle(activity,
				category3Header, CategoryActivity.CategoryKind.ACCOUNT_T3);
		// ! Search fields: name and account number.
		AccountListItem idHeader = new AccountListItem(columns.name,
				nameHeader.getText().toString());
		// The search list is built from the header layout, with the name column as its identity
		// item. Index 1 is then taken by an account-number item flagged false, which
		// onActivityResult selects after a scan.
		searchFields = AccountListItem.createList(activity,
				listView.getLayHeader(), idHeader);
		searchFields.add(1, new AccountListItem(columns.accountNumber, getString(R.string.account_number_whole_word),
				false));
		// The list reloads last, once the search fields are ready.
		refreshList();
	}

}
