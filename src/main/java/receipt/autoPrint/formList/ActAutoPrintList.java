/*
 * Shows the list of auto-print rules with a name header and an options menu. onCreate inflates the
 * layout and runs the base setup, sets displayMode, then creates the PrefStore under the folder
 * name. It then wires the menu, ties the header to the name field and binds the list view to an
 * AutoPrintRecord. The menu adds a shortcut option whose click is forwarded to the base list click
 * listener.
 */
package receipt.autoPrint.formList;

import android.os.Bundle;
import android.view.View;

import app.autoprint.AutoPrintRecord;
import app.listform.BaseListActivity;
import app.listform.ButtonListActivity;
import app.PrefStore;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import schema.FieldSource;

import ui.AskTextViewLvHeader;

public class ActAutoPrintList extends ButtonListActivity {

    private AutoPrintRecord autoPrintData;
    private AutoPrintListView listView;
    /**
     * Supplies the name field that the header is tied to.
     */
    private FieldSource fieldSource = new FieldSource();

    private AskTextViewLvHeader headerNameView;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_auto_print_list);
        super.onCreate(savedInstanceState);
        // displayMode is assigned here, after super.onCreate, but before getFolderName is used for
        // PrefStore. The PrefStore line must stay below this one.
        displayMode = AppEnums.ActivityId.ActAutoPrintList;
        helper = new PrefStore(this, getFolderName());

        menuListener = new AutoPrintMenuHolder(R.layout.menu_auto_print_list, new AutoPrintClickListener());
        menuButton.setOnClickListener(menuListener);
        headerNameView = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
        headerNameView.setAskField(fieldSource.name);

        // An AutoPrintRecord with id 0 is built here and handed to bindList as the list's data
        // source.
        this.autoPrintData = new AutoPrintRecord(activity, 0L);
        listView = (AutoPrintListView) findViewById(R.id.lstAutoPrintList);
        listView.setTitleID(R.string.list_of_auto_print_receipt);

        bindList(listView, this.autoPrintData);
    }

    protected class AutoPrintMenuHolder extends BaseListActivity.OptionsDialog {
        public AutoPrintMenuHolder(int layoutId, BaseListActivity.OptionsClickListener clickListener) {
            super(layoutId, clickListener);

        }

        @Override
        public void bindOptionButtons(View view) {
            // The base buttons are bound first; optShortcut is then given the same listener, so
            // its click reaches AutoPrintClickListener.
            super.bindOptionButtons(view);

            view.findViewById(R.id.optShortcut).setOnClickListener(listener);
            dialog.setTitle(R.string.printer_list);
        }
    }

    protected class AutoPrintClickListener extends BaseListActivity.OptionsClickListener {

        protected AutoPrintClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // Base handling runs for every button first; only optShortcut is then also passed to
            // cardListClickListener.
            super.onClick(v);
            if (v.getId() == R.id.optShortcut) {
                cardListClickListener.onClick(v);
            }
        }
    }
}
