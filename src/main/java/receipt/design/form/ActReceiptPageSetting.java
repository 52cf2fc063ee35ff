/*
 * Edits receipt-wide page settings: name, copy count, beep count, line width in characters,
 * barcode option, preview and print font size, print font type and two bold flags. onCreate fills
 * the controls from Intent extras, then checks one of three width radios from the character count
 * (42 for 80mm, 32 for 58mm, anything else Other) and runs the radio listener to bring the others
 * in line. That listener keeps the radios exclusive and either fixes the count at 42 or 32 with
 * its input hidden, or shows the input for Other. Saving refuses a count below 15 and otherwise
 * returns every value in a result Intent.
 */
package receipt.design.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.moasoftware.barcodeposfree.R;

import app.DialogHelper;
import app.base.BaseActivity;

import other.AppEnums;

import ui.AskCheckBox;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskNumEditInteger;
import ui.AskRadioButton;
import ui.AskSpinner;

public class ActReceiptPageSetting extends BaseActivity {

    private AskImageButton
            okButton, beepHelpButton, fontHelpButton;
    private AskRadioButton
            rad80Button, rad58Button, radOtherButton;
    private AskNumEditInteger
            maxCharCountInput;
    private AskNumEditInteger
            beepCountInput;
    private AskNumEditInteger
            copyCountInput;
    private AskEditText
            receiptNameEdit;
    private AskCheckBox
            addBarcodeCheck;
    private AskCheckBox
            printBoldCheck, previewBoldCheck;
    private AskSpinner
            previewFontSizeSpinner, printFontSizeSpinner, printFontTypeSpinner;

    /** max characters per receipt line */
    private int maxCharCountValue = 32;

    /**
     * Reads only the radio states and never the clicked view, which is why onCreate and onResume
     * call it with null; checks go in order, so if several radios are checked 80mm wins and the
     * other two are cleared.
     */
    private View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rad80Button.isChecked()) {
                rad58Button.setChecked(false);
                radOtherButton.setChecked(false);
                maxCharCountInput.setValue(42.0d);
                maxCharCountInput.setVisibility(View.INVISIBLE);
            } else if (rad58Button.isChecked()) {
                rad80Button.setChecked(false);
                radOtherButton.setChecked(false);
                maxCharCountInput.setValue(32.0d);
                maxCharCountInput.setVisibility(View.INVISIBLE);
            } else if (radOtherButton.isChecked()) {
                rad80Button.setChecked(false);
                rad58Button.setChecked(false);
                maxCharCountInput.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds 70 sizes where index x holds 4+x, so the list runs from 4 to 73.
     */
    private Integer[] createFontSizeOptions() {
        int size = 70;
        Integer[] options = new Integer[size];
        for (int x=0; x<size; x++) options[x] = 4+x;
        return options;
    }

    /**
     * Linear scan for the position of a size: 14 gives 10; a size outside 4..73 falls back to
     * position 0, which is size 4.
     */
    private Integer indexOfFontSize(Integer optionValue) {
        Integer selectedIndex = 0;
        for (Integer fzOpt: createFontSizeOptions()) {
            if (fzOpt == optionValue) {
                return selectedIndex; // found size
            }
            ++selectedIndex;
        }
        return 0;
    }

    private void bindListeners() {
        rad80Button.setOnClickListener(radioClickListener);
        rad58Button.setOnClickListener(radioClickListener);
        radOtherButton.setOnClickListener(radioClickListener);
        saveListener = new SaveClickListener();
        okButton.setOnClickListener(saveListener);
        beepHelpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.your_printer_must_have_a_buzzer_to_make_sound));
            }
        });
        fontHelpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.your_printer_and_language_must_support_this_font));
            }
        });
    }

    private void initViews() {
        okButton = findViewById(R.id.btnOk);
        beepHelpButton = findViewById(R.id.btnHelpBeep);
        fontHelpButton = findViewById(R.id.btnHelpFontTypeForPrint);

        receiptNameEdit = findViewById(R.id.edtReceiptName);
        copyCountInput = findViewById(R.id.edtCopyCount);
        // Copy count allowed 1..20; the beep and width inputs below get their own ranges.
        copyCountInput.setRange(1.0, 20.0);

        beepCountInput = findViewById(R.id.edtBeepCount);
        beepCountInput.setRange(0.0, 9.0);
        rad80Button = findViewById(R.id.rad80mm);
        rad58Button = findViewById(R.id.rad58mm);
        radOtherButton = findViewById(R.id.radOtherMm);
        maxCharCountInput = findViewById(R.id.edtReceiptMaxCharCount);
        // The input accepts 0..1000, but save then enforces a minimum of 15.
        maxCharCountInput.setRange(0.0, 1000.0);
        // check buttons
        addBarcodeCheck = findViewById(R.id.chkAddBarcode);
        printBoldCheck = findViewById(R.id.chkPrintBold);
        previewBoldCheck = findViewById(R.id.chkPreviewBold);
        // spinners
        previewFontSizeSpinner = findViewById(R.id.spnFontSizeForPreview);
        // The preview spinner holds the sizes themselves, and save returns the selected size value
        // rather than its position.
        ArrayAdapter<Integer> dataAdapterSize = new ArrayAdapter<Integer>(this, R.layout.view_spinner_text, createFontSizeOptions());
        dataAdapterSize.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        previewFontSizeSpinner.setAdapter(dataAdapterSize);
        // print font size spinner
        String[] printFontSizeOptions =  new String[] {"1", "2", "3", "4", "5"};
        printFontSizeSpinner = findViewById(R.id.spnFontSizeForPrint);
        ArrayAdapter<String> dataAdapterSize2 = new ArrayAdapter<String>(this, R.layout.view_spinner_text, printFontSizeOptions);
        dataAdapterSize2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        printFontSizeSpinner.setAdapter(dataAdapterSize2);
        // print font type spinner
        String[] printFontTypeOptions = new String[] {
                activity.getString(R.string.x_font_a_standart, activity.getString(R.string.font_a)),
                activity.getString(R.string.x_font_b_small, activity.getString(R.string.font_b)),
                activity.getString(R.string.font_c), activity.getString(R.string.font_d)};
        printFontTypeSpinner = findViewById(R.id.spnFontTypeForPrint);
        ArrayAdapter<String> dataAdapterType = new ArrayAdapter<String>(this, R.layout.view_spinner_text, printFontTypeOptions);
        dataAdapterType.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        printFontTypeSpinner.setAdapter(dataAdapterType);
    }

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the super calls; getFolderName reads it.
        displayMode = AppEnums.ActivityId.A53;

        super.setContentView(R.layout.act_receipt_page_setting);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.receipt_settings));

        initViews();
        bindListeners();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            receiptNameEdit.setText(extras.getString("EXTRA_RECEIPT_NAME"));
            // Puts the cursor after the loaded name.
            receiptNameEdit.setSelection(receiptNameEdit.getText().length());
            copyCountInput.setValue(extras.getInt("EXTRA_RECEIPT_COPY_COUNT", 1));
            beepCountInput.setValue(extras.getInt("EXTRA_RECEIPT_BEEP_COUNT", 0));
            // Defaults to 32 both when the key is absent and when there are no extras, which
            // selects 58mm below.
            maxCharCountValue = extras.getInt("EXTRA_RECEIPT_MAX_CHAR_COUNT", 32);
            maxCharCountInput.setValue(maxCharCountValue);
            // additions
            addBarcodeCheck.setChecked(extras.getBoolean("EXTRA_RECEIPT_SALE_NO_BARCODE_TYPE", false));
            Integer fontSizeOption = extras.getInt("EXTRA_RECEIPT_FONT_SIZE_FOR_PREVIEW", 14);
            previewFontSizeSpinner.setSelection(indexOfFontSize(fontSizeOption));
            // Stored print size and font type are spinner positions and are applied directly.
            printFontSizeSpinner.setSelection(extras.getInt("EXTRA_RECEIPT_FONT_SIZE_FOR_PRINT", 0));
            printFontTypeSpinner.setSelection(extras.getInt("EXTRA_RECEIPT_FONT_TYPE_FOR_PRINT", 0));
            printBoldCheck.setChecked(extras.getBoolean("EXTRA_RECEIPT_PRINT_BOLD", true));
            previewBoldCheck.setChecked(extras.getBoolean("EXTRA_RECEIPT_PREVIEW_BOLD", true));
        }

        // Picks the radio from the loaded count, for example 48 checks Other; the listener call
        // below then sets the fixed count or shows the input.
        if (maxCharCountValue == 42) {
            rad80Button.setChecked(true);
        } else if (maxCharCountValue == 32) {
            rad58Button.setChecked(true);
        } else {
            radOtherButton.setChecked(true);
        }
        radioClickListener.onClick(null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Radio states come back after onCreate has chosen its own radio; onResume runs the
        // listener again so the input's value and visibility follow the restored choice.
        rad80Button.restoreState(savedInstanceState);
        rad58Button.restoreState(savedInstanceState);
        radOtherButton.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {

        radioClickListener.onClick(null);

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        rad80Button.saveState(savedInstanceState);
        rad58Button.saveState(savedInstanceState);
        radOtherButton.saveState(savedInstanceState);
    }

    private class SaveClickListener implements View.OnClickListener {
        // Save & Exit

        @Override
        public void onClick(View v) {

            // Below 15 the count is raised to 15 and the screen stays open with no result; the
            // user must press OK again, so 10 becomes 15 on the first press and saves on the
            // second.
            if (maxCharCountInput.getValueInt() < 15) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.minumum_15));
                maxCharCountInput.setValue(15.0);
                return;
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("EXTRA_RECEIPT_NAME", receiptNameEdit.getTextStr());
            resultIntent.putExtra("EXTRA_RECEIPT_COPY_COUNT", copyCountInput.getValueInt());
            resultIntent.putExtra("EXTRA_RECEIPT_MAX_CHAR_COUNT", maxCharCountInput.getValueInt());
            resultIntent.putExtra("EXTRA_RECEIPT_SALE_NO_BARCODE_TYPE", addBarcodeCheck.isChecked());
            resultIntent.putExtra("EXTRA_RECEIPT_BEEP_COUNT", beepCountInput.getValueInt());

            // Sends the size value itself, for example 14 for position 10, while the two print
            // spinners send positions.
            resultIntent.putExtra("EXTRA_RECEIPT_FONT_SIZE_FOR_PREVIEW", (Integer)previewFontSizeSpinner.getSelectedItem());
            resultIntent.putExtra("EXTRA_RECEIPT_FONT_SIZE_FOR_PRINT", printFontSizeSpinner.getSelectedItemPosition());
            resultIntent.putExtra("EXTRA_RECEIPT_FONT_TYPE_FOR_PRINT", printFontTypeSpinner.getSelectedItemPosition());
            resultIntent.putExtra("EXTRA_RECEIPT_PRINT_BOLD", printBoldCheck.isChecked());
            resultIntent.putExtra("EXTRA_RECEIPT_PREVIEW_BOLD", previewBoldCheck.isChecked());

            // Every value is returned together; the caller receives nothing until this point.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
