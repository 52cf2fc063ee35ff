/*
 * Activity that shows the stored printers as a list with a header and an options menu. onCreate
 * sets the display mode, then builds the preference store from the folder name that mode gives. It
 * creates the options dialog and binds the header to the printer name column. Finally it pairs the
 * printer list view with a record object through bindList. The dialog's extra shortcut button
 * forwards its click to the inherited card list click handler.
 */
package receipt.printer.formList;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.PrefStore;
import app.base.BaseActivity;
import printertable.PrinterTable;
import app.listform.BaseListActivity;
import app.listform.ButtonListActivity;
import other.AppEnums;
import other.AppUtils;
import printer.PrinterRecord;
import ui.AskTextViewLvHeader;

public class ActPrinterList extends ButtonListActivity {
    /**
     * Used only for its column definitions; the header binds to the same name column that
     * PrinterListView reads.
     */
    private PrinterTable askData = new PrinterTable();
    private PrinterRecord printerAdapter;
    private PrinterListView printerList;
    private AskTextViewLvHeader headerName;

    public static void start(BaseActivity act) {
        AppUtils.openActivity(act, ActPrinterList.class);
    }

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.setContentView(R.layout.act_printer_list);
        super.onCreate(savedInstanceBundle);
        // getFolderName reads displayMode, so this has to be assigned before the PrefStore below
        // is built from the folder name.
        super.displayMode = AppEnums.ActivityId.ActPrinterList;
        super.helper = new PrefStore(this, getFolderName());
        // The same listener serves the menu button and, through ShortcutBar, the buttons inside
        // the dialog.
        super.menuListener = new ShortcutBar(R.layout.menu_printer_list, new ShortcutClickListener());
        super.menuButton.setOnClickListener(super.menuListener);
        this.headerName = (AskTextViewLvHeader) super.findViewById(R.id.txvHdrName);
        this.headerName.setAskField(this.askData.nameColumn);
        this.printerAdapter = new PrinterRecord(super.activity, 0L);
        this.printerList = (PrinterListView) super.findViewById(R.id.lstPrinterList);
        this.printerList.setTitleID(R.string.printer_list);
        // bindList links the view and the record, so it must run after both are assigned above.
        super.bindList(this.printerList, this.printerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected class ShortcutBar extends BaseListActivity.OptionsDialog {
        public ShortcutBar(int menuLayoutID, BaseListActivity.OptionsClickListener listener) {
            super(menuLayoutID, listener);
        }

        @Override
        public void bindOptionButtons(View layout) {
            super.bindOptionButtons(layout);
            // The base class binds its own buttons first; only the shortcut button is added here.
            layout.findViewById(R.id.optShortcut).setOnClickListener(this.listener);
            this.dialog.setTitle(R.string.printer_list);
        }
    }

    protected class ShortcutClickListener extends BaseListActivity.OptionsClickListener {
        protected ShortcutClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // Base options are handled first; then optShortcut passes the same view on to
            // cardListClickListener, and other ids need nothing more here.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.optShortcut:
                    ActPrinterList.this.cardListClickListener.onClick(v);
                    return;
                default:
                    return;
            }
        }
    }
}
