/*
 * Lets the user pick a receipt template and apply it to the sale whose id arrives as
 * EXTRA_ACTIVE_SALE_ID, by printing it, sharing it as text or previewing it as an image. Each of
 * these actions first calls isNoTemplateSelected, which returns true and offers to create a
 * template when nothing is selected. Printing branches on the number of stored printers: none
 * offers the printer list screen, one prints directly, and several open a popup to choose from.
 * The back button saves the selected row position under LAST_SELECTED_POS, and onCreate reselects
 * it.
 */
package receipt.design.formList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.moasoftware.barcodeposfree.R;

import app.PrefStore;
import app.listform.BaseListActivity;
import app.listform.ButtonListActivity;

import other.AppEnums;

import java.util.ArrayList;

import record.ReceiptTemplateRecord;

import receipt.printer.formList.ActPrinterList;

import columns.DesignColumns;

import printer.PrinterRecord;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActReceiptDesignListForSale extends ButtonListActivity {
    private DesignColumns headerFields = new DesignColumns();
    private AskTextViewLvHeader header;
    private AskImageButton printButton, shareButton,previewButton;
    private ReceiptDesignListView listView; // custom class object for design list
    private ReceiptTemplateRecord templateRecord;

    /**
     * Stays 0 if the intent carries no sale id, and is passed unchanged to every print, share and
     * preview call.
     */
    private long activeSaleId = 0;
    // -----------------------------------------------------------------------------------------------------
    protected class SaleReceiptMenu extends BaseListActivity.OptionsDialog {
        public SaleReceiptMenu(int mMenuId, BaseListActivity.OptionsClickListener listener) {super(mMenuId, listener);}
        @Override
        public void bindOptionButtons(View dialog) {
            super.bindOptionButtons(dialog);
            dialog.findViewById(R.id.optCopy).setOnClickListener(listener);
            dialog.findViewById(R.id.optPreviewAsImage).setOnClickListener(listener);
            // These four buttons are bound straight to their handlers, replacing any listener set
            // on them earlier, so their clicks bypass SaleClickListener and its call to the base
            // onClick.
            dialog.findViewById(R.id.optAdd).setOnClickListener(addClickListener);
            dialog.findViewById(R.id.optShow).setOnClickListener(showClickListener);
            dialog.findViewById(R.id.optDelete).setOnClickListener(deleteListener);
            dialog.findViewById(R.id.optShareAsText).setOnClickListener(shareAsTextListener);
            this.dialog.setTitle(R.string.receipt_template_list);}
    }
    // ------------------------------------------------------------------------------------------
    protected class SaleClickListener extends BaseListActivity.OptionsClickListener {
        protected SaleClickListener() {};
        @Override public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.optAdd:addClickListener.onClick(view); break;
                case R.id.optCopy:copyClickListener.onClick(view); break;
                case R.id.optShow:showClickListener.onClick(view);  break;
                case R.id.optPreviewAsImage:previewListener.onClick(view); break;
                case R.id.optDelete:deleteListener.onClick(view);break;
                case R.id.optShareAsText:shareAsTextListener.onClick(view);break;
            }
 }}
    // -----------------------------------------------------------------------------------------------------
    private void bindViews() {
        printButton=(AskImageButton)findViewById(R.id.btnPrint);
        shareButton=(AskImageButton)findViewById(R.id.btnShare);
        previewButton=(AskImageButton)findViewById(R.id.btnPreview);
    }
    // -----------------------------------------------------------------------------------------------------
    private boolean isNoTemplateSelected() {
        // A selected id of zero or less means no template is chosen. The dialog cannot be
        // cancelled, but it is shown without waiting for an answer and true is returned at once,
        // so the caller stops. A later Yes opens the new-template screen.
        if (listView.getSelected_id() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.there_is_no_receipt_template_add_template_qm))
                    .setCancelable(false)
                    .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {openNewTemplate();
                        }
                    });
            styleDialog(builder.show());
            return true;
            }
        else return false;
    }
// -----------------------------------------------------------------------------------------------------
    private View.OnClickListener shareAsTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNoTemplateSelected()) return;
    templateRecord.shareReceiptAsText(listView.getSelected_id(), activeSaleId);}
    };
    // -----------------------------------------------------------------------------------------------------
    private View.OnClickListener previewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNoTemplateSelected()) return;
    templateRecord.showReceiptImage(listView.getSelected_id(), activeSaleId);}
    };
// -----------------------------------------------------------------------------------------------------
    private View.OnClickListener printListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNoTemplateSelected()) return;
            PrinterRecord controller=new PrinterRecord(activity, 0L);
            ArrayList list=controller.listAll();
            // With zero printers, a non-cancelable dialog appears whose Yes opens ActPrinterList;
            // No only closes it.
            if (list.size() <= 0) {   // hiç yazıcı yoksa
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:ActPrinterList.start(activity);break;
                            case DialogInterface.BUTTON_NEGATIVE:break; }
                    }};AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.there_is_no_printer_add_printer_qm))
                        .setCancelable(false).setNegativeButton(activity.getString(R.string.no), dialogClickListener)
                        .setPositiveButton(activity.getString(R.string.yes), dialogClickListener);
                styleDialog(builder.show());
                }
            else if (list.size() == 1) { ((PrinterRecord) list.get(0)).print(activity,listView.getSelected_id(), activeSaleId); // tek yazıcı varsa
                }
            else {// birden fazla yazıcı varsa
                // With several printers, the popup is anchored to the print button and lists them
                // by name in list order. Each item carries its own PrinterMenuItemListener holding
                // that printer.
                PopupMenu popup = new PopupMenu(activity, printButton);
                for (int i = 0; i < list.size(); i++) {
                    // Menu.NONE for group, id and order gives the items no ids to switch on, so
                    // each item gets its own listener instead of one shared handler.
                    popup.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE,
                            ((PrinterRecord) list.get(i)).name).setOnMenuItemClickListener(new PrinterMenuItemListener((PrinterRecord) list.get(i)));}
                popup.show();}
            
            }
    
    };private void setupListeners(){
        // The toolbar share and preview buttons reuse the same handlers as the menu entries, so
        // both paths get the same no-template check.
        printButton.setOnClickListener(printListener);
        shareButton.setOnClickListener(shareAsTextListener);
        previewButton.setOnClickListener(previewListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current row position is saved before finishing, so the next time this screen
                // is created it reselects that row.
                activePosition=listView.getSelected_pos();
                helper.putInt("LAST_SELECTED_POS", activePosition);  // and store it
                finish();
            }});
    }
// ------------------------------------------------------------------------------------------
class PrinterMenuItemListener implements MenuItem.OnMenuItemClickListener {
    PrinterRecord printer;
    PrinterMenuItemListener(PrinterRecord printer) {
        this.printer = printer;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
      // The selected template is read when the item is clicked, not when the popup was built.
      // Returning false leaves the click unconsumed, as MenuItem.OnMenuItemClickListener defines.
      printer.print(activity,listView.getSelected_id(), activeSaleId);
        return false;
    }
}
 // -----------------------------------------------------------------------------------------------------
    private void openNewTemplate(){
        templateRecord.openTargetActivity(backButton);
    }
// -----------------------------------------------------------------------------------------------------
    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_receipt_design_list_for_sale); super.onCreate(savedInstanceState);
        // displayMode must be set before the next line, because getFolderName reads it to name the
        // preference store.
        displayMode= AppEnums.ActivityId.A60;
        helper =new PrefStore(this, getFolderName());
        Bundle extras=getIntent().getExtras();if(extras != null){
            activeSaleId=extras.getLong("EXTRA_ACTIVE_SALE_ID");}
        bindViews();
        menuButton.setOnClickListener(menuListener =new SaleReceiptMenu(R.layout.menu_receipt_design_list_for_sale,new SaleClickListener()));
        header=(AskTextViewLvHeader)findViewById(R.id.txvHdrName);header.setAskField(headerFields.name);
        templateRecord=new ReceiptTemplateRecord(activity, 0L);
        listView    =(ReceiptDesignListView) findViewById(R.id.lstReceiptList);
        bindList(listView, templateRecord);
        setupListeners();
        // Reads the position stored by the back button, defaulting to 0, and selects it only after
        // the list has been bound.
        activePosition=helper.getInt("LAST_SELECTED_POS",0);
        listView.selectRow(activePosition);
    }
// -----------------------------------------------------------------------------------------------------
    @Override public String getFolderName() {return displayMode.getFolderName();}
}
