/*
 * Shows the list of recorded sales, with one column header per sale field and an options menu for
 * settling a sale's payment collection or changing its date and time. onCreate ties each header
 * view to a SaleView column, builds a SaleRecord with both ids set to 0L, and hands the list and
 * the record to the base class through bindList before the first load. A date change is a round
 * trip: the menu reads the selected row's stored time and starts the picker, and onActivityResult
 * writes the picked value into the row on screen and into the record for the selected id. onResume
 * rebuilds the search field list and the category titles each time, then refreshes the list.
 */
package sale.formList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.category.CategoryActivity;
import com.moasoftware.barcodeposfree.R;
import app.listform.BaseListActivity;
import app.listform.ButtonListActivity;
import other.AppEnums;
import app.sale.SaleRecord;
import app.schema.SaleView;
import app.DialogHelper;

import otherForm.ActDateTimePicker;

import sale.formList.listView.SaleListView;

import ui.AccountListItem;
import ui.AskTextViewLvHeader;

/**
 * Uses displayMode, menuButton, menuListener, listView, searchFields and cardListClickListener
 * without declaring them, so it depends on the base list activity to provide those members.
 */
public class ActSaleList extends ButtonListActivity {

    /**
     * Kept with its own type so the row setters setItemDateTime and setItemCollectName can be
     * called, while row counts and selection are read through listView.
     */
    public SaleListView saleListView;
    /**
     * Writes changes for the selected sale id: payment settlement from the menu and the new date
     * and time from the picker result.
     */
    private SaleRecord saleData;
    private AskTextViewLvHeader dateTimeHeader, transNameHeader, saleTotalIncVatHeader, discRateHeader, vatTotalHeader;
    private AskTextViewLvHeader discTotalIncVatHeader, discTotalExcVatHeader, saleTotalExcVatHeader;
    private AskTextViewLvHeader collectNameHeader, saleNoHeader, accountNameHeader, accountNumberHeader;
    private AskTextViewLvHeader saleCategory1Header, saleCategory2Header, saleCategory3Header, saleNoteHeader;
    /**
     * Column definitions shared by every header; onResume also uses its saleId column to build the
     * search list.
     */
    private SaleView saleView = new SaleView();

    @Override
    public String getFolderName() {
        // The folder name follows displayMode, which onCreate sets before anything else runs.
        return displayMode.getFolderName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; cancelled results, and request codes with no
        // case below, fall through to the base class.
        if (resultCode == RESULT_OK) {
            // The request code is used as an ordinal of RequestCode, so it must come from that
            // enum; a code past its last value throws ArrayIndexOutOfBoundsException.
            AppEnums.RequestCode req = AppEnums.RequestCode.values()[requestCode];
            switch (req) {
                case ActDateTimePicker:
                    // The picked value goes to the on-screen row first and is then stored for the
                    // same selected id; the return keeps the base class from handling the result
                    // again.
                    String dateTime = data.getStringExtra("EXTRA_OUTPUT_DATE");
                    saleListView.setItemDateTime(dateTime);
                    saleData.updateDateTime(saleListView.getSelected_id(), dateTime);
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // displayMode and the content view are set before super.onCreate, so the base class can
        // use this screen's mode and layout when it runs.
        displayMode = AppEnums.ActivityId.ActivitySlot31;
        setContentView(R.layout.act_sale_list);
        super.onCreate(saveInstanceState);

        // Replaces the menu listener with a dialog built from the sale menu layout, and the menu
        // button hands its clicks to it.
        menuListener = new SaleMenu(R.layout.menu_sale_list, new SaleMenuListener());
        menuButton.setOnClickListener(menuListener);

        // Each header view is bound to the SaleView column it stands for.
        dateTimeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(saleView.saleTime);

        transNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTransName);
        transNameHeader.setAskField(saleView.transName);

        collectNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrCollectName);
        collectNameHeader.setAskField(saleView.collectName);

        saleTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleTotalIncVat);
        saleTotalIncVatHeader.setAskField(saleView.saleTotalIncVat);

        saleTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleTotalExcVat);
        saleTotalExcVatHeader.setAskField(saleView.saleTotalExcVat);

        discRateHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscRate);
        discRateHeader.setAskField(saleView.discRate);

        discTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalIncVat);
        discTotalIncVatHeader.setAskField(saleView.discTotalIncVat);

        discTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalExcVat);
        discTotalExcVatHeader.setAskField(saleView.discTotalExcVat);

        vatTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatTotal);
        vatTotalHeader.setAskField(saleView.vatSaleTotal);

        saleNoHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleNo);
        saleNoHeader.setAskField(saleView.saleId);

        accountNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrAccountName);
        accountNameHeader.setAskField(saleView.accountName);

        accountNumberHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrAccountNumber);
        accountNumberHeader.setAskField(saleView.accountNumber);

        saleCategory1Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleCategory1);
        saleCategory1Header.setAskField(saleView.saleCategoryName1);

        saleCategory2Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleCategory2);
        saleCategory2Header.setAskField(saleView.saleCategoryName2);

        saleCategory3Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleCategory3);
        saleCategory3Header.setAskField(saleView.saleCategoryName3);

        saleNoteHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleNote);
        saleNoteHeader.setAskField(saleView.saleNote);

        // The record is linked to the list through bindList, and loadList(true) then fills the
        // list for the first time.
        saleData = new SaleRecord(activity, 0L, 0L);
        saleListView = (SaleListView) findViewById(R.id.lstSale);
        saleListView.setTitleID(R.string.sale_list);
        bindList(saleListView, saleData);
        loadList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search list is rebuilt on every resume from the sale number column, labelled with
        // the sale number header's current text and placed in the list's header layout.
        AccountListItem cardListItem = new AccountListItem(saleView.saleId, saleNoHeader.getText().toString());
        searchFields = AccountListItem.createList(activity, listView.getLayHeader(), cardListItem);

        // Category header titles come from the three sale category kinds and are bound again on
        // each resume.
        CategoryActivity.bindTitle(activity, saleCategory1Header, CategoryActivity.CategoryKind.SALE_T1);
        CategoryActivity.bindTitle(activity, saleCategory2Header, CategoryActivity.CategoryKind.SALE_T2);
        CategoryActivity.bindTitle(activity, saleCategory3Header, CategoryActivity.CategoryKind.SALE_T3);

        // The list is refreshed only after the search fields and header titles are in place.
        refreshList();
    }

    /**
     * Extends the base options dialog with three sale buttons, all of which report to the listener
     * passed in.
     */
    protected class SaleMenu extends BaseListActivity.OptionsDialog {
        public SaleMenu(int layoutID, BaseListActivity.OptionsClickListener listener) {
            super(layoutID, listener);
        }

        @Override
        public void bindOptionButtons(View view) {
            // Base buttons are bound first; the three sale buttons then share the same listener,
            // which tells them apart by view id.
            super.bindOptionButtons(view);

            view.findViewById(R.id.optShortcut).setOnClickListener(listener);
            view.findViewById(R.id.optChangeCollection).setOnClickListener(listener);
            view.findViewById(R.id.optChangeDateTime).setOnClickListener(listener);
            dialog.setTitle(ActSaleList.this.getString(R.string.sale_list));
        }
    }

    /**
     * Runs the base click handling first, then acts on the sale-specific buttons.
     */
    protected class SaleMenuListener extends BaseListActivity.OptionsClickListener {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            // msg stays empty unless a check fails; only the cases that break out of the switch
            // reach the message dialog at the end.
            String msg = "";
            Context icontext = activity;

            switch (v.getId()) {
                // The shortcut option passes the same view to the card list click handler.
                case R.id.optShortcut:
                    cardListClickListener.onClick(v);
                    return;
                case R.id.optChangeCollection:
                    // Both edit options need at least one row and a selection: with zero rows, or
                    // with a selected position below 0, the user gets a message instead of the
                    // action.
                    if (listView.getRowCount() <= 0) {
                        msg = icontext.getString(R.string.there_is_no_record);
                        break;
                    } else if (listView.getSelected_pos() < 0) {
                        msg = icontext.getString(R.string.pick_an_item);
                        break;
                    }

                    // settlePayment works on the selected id and returns the collection name,
                    // which is then shown in the selected row; a blank name leaves the row as it
                    // was.
                    String collectName = saleData.settlePayment(listView.getSelected_id());
                    saleListView.setItemCollectName(collectName);
                    return;
                case R.id.optChangeDateTime:
                    if (listView.getRowCount() <= 0) {
                        msg = icontext.getString(R.string.there_is_no_record);
                        break;
                    } else if (listView.getSelected_pos() < 0) {
                        msg = icontext.getString(R.string.pick_an_item);
                        break;
                    }

                    // The selected row's stored date and time seeds the picker; the chosen value
                    // comes back through onActivityResult.
                    String dateTime = saleListView.getItemDbDateTime();

                    ActDateTimePicker.start(activity, dateTime);
                    return;
                // Any other id has already been handled by the base listener.
                default:
                    return;
            }

            // Reached only through the break paths above, with msg set to the matching warning.
            DialogHelper.showMessageDialog(icontext, msg);
        }
    }
}
