/*
 * Lists saved receipt templates using the shared button-list base, with an options dialog that
 * adds copy and shortcut actions. onCreate sets up the preference store, the menu, the header and
 * the list view, then binds the list to a template record created with id 0.
 */
package receipt.design.formList;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.PrefStore;
import app.listform.BaseListActivity;
import app.listform.ButtonListActivity;

import other.AppEnums;

import record.ReceiptTemplateRecord;

import columns.DesignColumns;

import ui.AskTextViewLvHeader;

public class ActReceiptDesignList extends ButtonListActivity {
    private DesignColumns headerFields = new DesignColumns();
    private AskTextViewLvHeader header;
    private ReceiptDesignListView listView; // custom class object for design list
    private ReceiptTemplateRecord templateRecord;
    protected class ReceiptListMenu extends BaseListActivity.OptionsDialog {
        public ReceiptListMenu(int mMenuId, BaseListActivity.OptionsClickListener listener) {super(mMenuId, listener);}
        /**
         * Calls the base binding first, then routes the copy and shortcut buttons to the same
         * listener that was passed for the base options.
         */
        @Override
        public void bindOptionButtons(View dialog) {
            super.bindOptionButtons(dialog);
            dialog.findViewById(R.id.optCopy).setOnClickListener(listener);
            dialog.findViewById(R.id.optShortcut).setOnClickListener(listener);
            this.dialog.setTitle(R.string.receipt_template_list);}
    }
 // ------------------------------------------------------------------------------------------
    protected class ListClickListener extends BaseListActivity.OptionsClickListener {
        protected ListClickListener() {};
        @Override public void onClick(View view) {
            // The base handler runs first for every button. Only copy and shortcut get extra
            // handling here: copy is invoked with a null view, and shortcut passes the clicked
            // view on.
            super.onClick(view);
            switch (view.getId()) {
                case R.id.optCopy:
                    copyClickListener.onClick(null);
                    break;
                case R.id.optShortcut:
                    cardListClickListener.onClick(view);
                    break;}
        }}
    // -----------------------------------------------------------------------------------------------------
    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_receipt_design_list); super.onCreate(savedInstanceState);
        // displayMode must be set before the next line, because getFolderName reads it to name the
        // preference store.
        displayMode= AppEnums.ActivityId.A59;
        helper =new PrefStore(this, getFolderName());
        // The menu button opens a dialog built from the receipt design list menu layout, and
        // ListClickListener handles its clicks.
        menuButton.setOnClickListener(menuListener =new ReceiptListMenu(R.layout.menu_receipt_design_list,new ListClickListener()));
        header=(AskTextViewLvHeader)findViewById(R.id.txvHdrName);header.setAskField(headerFields.name);
        templateRecord=new ReceiptTemplateRecord(activity, 0L);
        listView    =(ReceiptDesignListView)findViewById(R.id.lstReceiptList);listView.setTitleID(R.string.receipt_template_list);
        bindList(listView, templateRecord);
    }
    @Override protected void onResume() {super.onResume();}
    @Override public String getFolderName() {return displayMode.getFolderName();}
}
