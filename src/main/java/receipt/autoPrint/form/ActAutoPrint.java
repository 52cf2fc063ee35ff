/*
 * Edits one auto-print rule: a name, a printer, a receipt template and the payment types (cash,
 * credit) that select it. onCreate sets displayMode, inflates the layout and runs the base setup,
 * then loads the record for itemId into the form before binding the spinners. setupControls reads
 * printerId and receiptId from that loaded record, so this order matters. On save, a blank name
 * becomes the default name and its uniqueness is checked with the record's own id. saveAutoPrint
 * then checks the printer, template and payment-type choices, writes the record and closes the
 * activity.
 */
package receipt.autoPrint.form;

import android.os.Bundle;
import android.view.View;

import app.autoprint.AutoPrintRecord;
import app.base.ImagePickerActivity;
import app.sale.SaleRecord;
import app.DialogHelper;
import app.SpinnerItem;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import printer.PrinterRecord;
import record.ReceiptTemplateRecord;

import java.util.ArrayList;

import ui.AskCheckBox;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskSpinner;
import ui.AskTextView;

public class ActAutoPrint extends ImagePickerActivity {

    /**
     * Holds the record being edited. It is assigned in loadAutoPrint and read by setupControls and
     * the save path, so it must be loaded before either runs.
     */
    private AutoPrintRecord autoPrint = null;
    private AskSpinner printerSpinner;
    private AskSpinner templateSpinner;
    private AskImageButton saveButton;
    private AskEditText nameEdit;
    private AskTextView nameTextView;

    private AskCheckBox cashCheckBox;
    private AskCheckBox creditCheckBox;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because getFolderName dereferences displayMode and would throw
        // if the base class called it while displayMode was still null.
        displayMode = AppEnums.ActivityId.ActAutoPrint;
        setContentView(R.layout.act_auto_print);
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.auto_print));


        initViews();
        // The record is loaded before setupControls, because the spinners are bound to its
        // printerId and receiptId.
        AutoPrintRecord autoPrintData = new AutoPrintRecord(activity, itemId);
        loadAutoPrint(autoPrintData);
        setupControls();
    }

    private void initViews() {

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameTextView = (AskTextView) findViewById(R.id.txvName);
        printerSpinner = (AskSpinner) findViewById(R.id.spnPrinter);
        templateSpinner = (AskSpinner) findViewById(R.id.spnDesign);
        cashCheckBox = (AskCheckBox) findViewById(R.id.chkCash);
        creditCheckBox = (AskCheckBox) findViewById(R.id.chkCredit);
    }

    private void loadAutoPrint(AutoPrintRecord record) {
        autoPrint = record;

        nameEdit.setText(autoPrint.name);

        // A blank stored name, as on a new record, is replaced by the default name, and the cursor
        // is then put after the last character.
        if (nameEdit.isBlank())
            nameEdit.setText(autoPrint.getDefaultName());
        nameEdit.setSelection(nameEdit.getText().length());

        // An id above 0 means a stored record, so the boxes show its saved payment types; a new
        // record starts with both types ticked.
        if (autoPrint.id > 0) {

            cashCheckBox.setChecked(autoPrint.hasItemType(SaleRecord.PaymentType.Cash));
            creditCheckBox.setChecked(autoPrint.hasItemType(SaleRecord.PaymentType.Credit));

        } else { /* New record */
            cashCheckBox.setChecked(true);
            creditCheckBox.setChecked(true);
        }
    }

    private void setupControls() {

        PrinterRecord printerData;
        printerData = new PrinterRecord(activity, autoPrint.printerId);
        SpinnerItem.bindSpinner(activity, printerSpinner, printerData,
                printerData.columns.nameColumn);

        ReceiptTemplateRecord receiptTemplateData = new ReceiptTemplateRecord(activity, autoPrint.receiptId);
        SpinnerItem.bindSpinner(activity, templateSpinner, receiptTemplateData,
                receiptTemplateData.templateTable.name);

        saveListener = new SaveClickListener();
        saveButton.setOnClickListener(saveListener);
    }

    private void saveAutoPrint() {
        // Collect data
        long printerId = 0, templateId = 0;


        // A negative position means nothing is selected, for example an empty spinner; the id then
        // stays 0 and is rejected below.
        if (printerSpinner.getSelectedItemPosition() >= 0)
            printerId = ((SpinnerItem) printerSpinner.getSelectedItem()).getId();

        if (templateSpinner.getSelectedItemPosition() >= 0)
            templateId = ((SpinnerItem) templateSpinner.getSelectedItem()).getId();

        // check for error
        if (printerId == 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.you_must_select_printer));
            return;
        }

        if (templateId == 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.you_must_pick_receipt_template));
            return;
        }

        // Payment types are stored as PaymentType ordinals, so reordering that enum would change
        // the meaning of stored values.
        ArrayList<Long> values = new ArrayList<>();
        if (cashCheckBox.isChecked())
            values.add((long) SaleRecord.PaymentType.Cash.ordinal());
        if (creditCheckBox.isChecked())
            values.add((long) SaleRecord.PaymentType.Credit.ordinal());

        // At least one payment type must be ticked; with none, the dialog is shown and nothing is
        // saved.
        if (values.size() == 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.you_must_pick_payment_type));
            return;
        }

        // Save
        autoPrint.save(nameEdit.getTextStr(), printerId, templateId, values, true);
        // The activity closes only after save has been called; every validation failure returns
        // before this point and leaves the form open.
        finish();
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // A name made only of spaces counts as blank and is replaced before the uniqueness
            // check, so the default name is checked too.
            if (nameEdit.getTextStr().trim().equalsIgnoreCase(""))
                nameEdit.setText(autoPrint.getDefaultName());

            // On a duplicate name the form stays open and focus returns to the name field;
            // otherwise saving continues with its own validation.
            if (!autoPrint.isNameUnique(autoPrint.id, nameEdit.getTextStr())) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.this_name_added_before));
                nameEdit.requestFocus();
            } else {
                saveAutoPrint();
            }
        }
    }

}
