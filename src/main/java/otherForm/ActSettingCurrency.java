/*
 * Lets the user choose the decimal symbol, the digit-grouping symbol, a grouping size and five
 * separate decimal-place counts, and previews them by formatting 123456789.00 with five
 * DecimalFormat objects. Every symbol edit and every spinner selection calls updateSamples, which
 * writes the chosen symbols into the shared formatSymbols and reconfigures all five formats. The
 * save button reads its values back from formatSymbols and those formats, not from the widgets, so
 * it stores whatever updateSamples last applied. Saving writes the values to the GlobalVars
 * singleton, runs initSettings, applies database migrations and indexes, and closes the screen.
 */
package otherForm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.base.BaseActivity;

import app.DialogHelper;

import app.database.DatabaseHelper;

import com.moasoftware.barcodeposfree.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import other.AppEnums;
import other.AppUtils;
import other.GlobalVars;

import ui.AskEditTextBtn;
import ui.AskImageButton;
import ui.AskSpinner;
import ui.AskTextView;

public class ActSettingCurrency extends BaseActivity {

    /**
     * digitFilter limits both symbol fields to one non-digit character; updateSamples reads only
     * the first character.
     */
    private AskEditTextBtn decimalSymbolInput;
    private AskEditTextBtn digitGroupingInput;
    /**
     * The grouping size applies to all five formats, while each of the other five spinners sets
     * the decimal places of one format.
     */
    private AskSpinner groupingSizeSpinner;
    private AskSpinner titleDecimalSpinner;
    private AskSpinner columnHeaderDecimalSpinner;
    private AskSpinner columnDataDecimalSpinner;
    private AskSpinner summaryDecimalSpinner;
    private AskSpinner footerDecimalSpinner;

    private AskTextView sampleTitleText;
    private AskTextView samplePurchaseText;
    private AskTextView sampleQuantityText;
    private AskTextView sampleDiscRateText;
    private AskTextView sampleTaxRateText;

    /**
     * One format per sample row. On save, a format's minimum fraction digits become that row's
     * setting: title to fraction digits, column header to purchase, column data to quantity,
     * summary to discount rate, footer to tax rate.
     */
    private DecimalFormat titleFormat = new DecimalFormat();
    private DecimalFormat columnHeaderFormat = new DecimalFormat();
    private DecimalFormat columnDataFormat = new DecimalFormat();
    private DecimalFormat summaryFormat = new DecimalFormat();
    private DecimalFormat footerFormat = new DecimalFormat();
    /**
     * A copy of titleFormat's symbols, so changing it alters no format until updateSamples hands
     * it to each one with setDecimalFormatSymbols.
     */
    private DecimalFormatSymbols formatSymbols = titleFormat.getDecimalFormatSymbols();

    private AskImageButton saveButton;

    // Accepts at most one character in total, and no digits
    private InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence s, int start, int end, Spanned d, int dstart, int dend) {
            // The edit is simulated: the replaced range dest[dstart, dend) is cut out and the
            // source inserted at dstart. If the field holds "." and "," is typed after it, the
            // result ".," has length 2 and is rejected by returning "". If "." is selected and ","
            // is typed, the result is "," and it passes. Returning null keeps the typed text
            // unchanged.
            String textEntered = d.toString().substring(0,dstart) + d.toString().substring(dend,d.toString().length());
            if ((textEntered.substring (0, dstart) + s.toString() + textEntered.substring (dstart, textEntered.length())).length() > 1) {
                return "";
            }
            for (int i = start; i < end; i++) {
                if (Character.isDigit(s.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    private View.OnClickListener decimalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pick list offers ".", "," and "-", plus the stored separator when it is not one
            // of them, so the current choice always appears. Picking sets the field text, which
            // reaches updateSamples through symbolWatcher.
            decimalSymbolInput.requestTextFocus();
            List<String> items = new ArrayList<String>();
            items.add(".");
            items.add(",");
            items.add("-");
            if (items.indexOf(GlobalVars.getInstance().getDecimalSeparatorString()) < 0) {
                items.add(GlobalVars.getInstance().getDecimalSeparatorString());
            }
            final CharSequence[] charSequenceItems = items.toArray(new CharSequence[items.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.decimal_symbol));
            builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    decimalSymbolInput.setText(charSequenceItems[which]);
                }
            });
            builder.setInverseBackgroundForced(true);
            // The previous dialog is dismissed before show, and the new one is passed to
            // setCurrentDialog.
            dismissDialog();
            setCurrentDialog(builder.show());
        }
    };

    private View.OnClickListener groupingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as the decimal list, but it offers a space instead of "-", so a space
            // can be chosen as the grouping symbol.
            digitGroupingInput.requestTextFocus();
            List<String> items = new ArrayList<String>();
            items.add(".");
            items.add(",");
            items.add(" ");
            if (items.indexOf(GlobalVars.getInstance().getGroupingSeparatorString()) < 0 ) {
                items.add(GlobalVars.getInstance().getGroupingSeparatorString());
            }
            final CharSequence[] charSequenceItems = items.toArray(new CharSequence[items.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.digit_grouping_symbol));
            builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    digitGroupingInput.setText(charSequenceItems[which]);
                }
            });
            builder.setInverseBackgroundForced(true);
            dismissDialog();
            setCurrentDialog(builder.show());
        }
    };

    private TextWatcher symbolWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so the samples and formatSymbols always follow the current field
            // text.
            updateSamples();
        }
    };

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView parent, View view, int pos, long id) {
            // Any spinner change reformats all five samples, because the grouping size is shared
            // by every format.
            updateSamples();
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    };

    private void updateSamples() {
        // An empty field makes charAt(0) throw. The empty catch then leaves a space as that
        // symbol.
        char groupingString = ' ';
        try {
            groupingString = digitGroupingInput.getText().charAt(0);
        } catch (Exception e) {};

        char decimalString = ' ';
        try {
            decimalString = decimalSymbolInput.getText().charAt(0);
        } catch (Exception e) {};

        if (Character.toString(groupingString).equalsIgnoreCase("")) {
            groupingString = ' ';
        };

        if (Character.toString(decimalString).equalsIgnoreCase("")) {
            decimalString = ' ';
        };

        formatSymbols.setGroupingSeparator(groupingString);
        formatSymbols.setDecimalSeparator(decimalString);

        titleFormat.setDecimalFormatSymbols(formatSymbols);
        // Integer.valueOf requires every spinner item's text to be a whole number. Setting the
        // minimum and maximum fraction digits to the same value shows exactly that many decimals.
        titleFormat.setGroupingSize(Integer.valueOf(groupingSizeSpinner.getSelectedItem().toString()));
        titleFormat.setMinimumFractionDigits(Integer.valueOf(titleDecimalSpinner.getSelectedItem().toString()));
        titleFormat.setMaximumFractionDigits(Integer.valueOf(titleDecimalSpinner.getSelectedItem().toString()));
        columnHeaderFormat.setDecimalFormatSymbols(formatSymbols);
        columnHeaderFormat.setGroupingSize(Integer.valueOf(groupingSizeSpinner.getSelectedItem().toString()));
        columnHeaderFormat.setMinimumFractionDigits(Integer.valueOf(columnHeaderDecimalSpinner.getSelectedItem().toString()));
        columnHeaderFormat.setMaximumFractionDigits(Integer.valueOf(columnHeaderDecimalSpinner.getSelectedItem().toString()));
        columnDataFormat.setDecimalFormatSymbols(formatSymbols);
        columnDataFormat.setGroupingSize(Integer.valueOf(groupingSizeSpinner.getSelectedItem().toString()));
        columnDataFormat.setMinimumFractionDigits(Integer.valueOf(columnDataDecimalSpinner.getSelectedItem().toString()));
        columnDataFormat.setMaximumFractionDigits(Integer.valueOf(columnDataDecimalSpinner.getSelectedItem().toString()));
        summaryFormat.setDecimalFormatSymbols(formatSymbols);
        summaryFormat.setGroupingSize(Integer.valueOf(groupingSizeSpinner.getSelectedItem().toString()));
        summaryFormat.setMinimumFractionDigits(Integer.valueOf(summaryDecimalSpinner.getSelectedItem().toString()));
        summaryFormat.setMaximumFractionDigits(Integer.valueOf(summaryDecimalSpinner.getSelectedItem().toString()));
        footerFormat.setDecimalFormatSymbols(formatSymbols);
        footerFormat.setGroupingSize(Integer.valueOf(groupingSizeSpinner.getSelectedItem().toString()));
        footerFormat.setMinimumFractionDigits(Integer.valueOf(footerDecimalSpinner.getSelectedItem().toString()));
        footerFormat.setMaximumFractionDigits(Integer.valueOf(footerDecimalSpinner.getSelectedItem().toString()));

        // For example, grouping ",", decimal ".", size 3 and 2 places give "123,456,789.00".
        // Grouping " ", size 4 and 0 places give "1 2345 6789". Grouping "." with decimal ","
        // gives "123.456.789,00".
        sampleTitleText.setText(titleFormat.format(123456789.00));
        samplePurchaseText.setText(columnHeaderFormat.format(123456789.00));
        sampleQuantityText.setText(columnDataFormat.format(123456789.00));
        sampleDiscRateText.setText(summaryFormat.format(123456789.00));
        sampleTaxRateText.setText(footerFormat.format(123456789.00));
    }

    /**
     * Returns the index of the first item, among the first 20, whose text equals val as a string,
     * for example "2" for val 2. It returns 0 when none matches, so the first item is selected.
     */
    private int findSpinnerPosition(AskSpinner spinner, int val) {
        String myString = String.valueOf(val);
        for (int index = 0; index<20; index++) {
            String myIndex = String.valueOf(spinner.getItemAtPosition(index).toString());
            if (myIndex.equalsIgnoreCase(myString)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public String getFolderName () {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getFolderName reads displayMode, so it is set first.
        displayMode = AppEnums.ActivityId.A33;
        setContentView(R.layout.act_setting_currency);
        super.onCreate(savedInstanceState);

        sampleTitleText = (AskTextView)findViewById(R.id.txvSample);
        samplePurchaseText = (AskTextView)findViewById(R.id.txvSamplePurchase);
        sampleQuantityText = (AskTextView)findViewById(R.id.txvSampleQuan);
        sampleDiscRateText = (AskTextView)findViewById(R.id.txvSampleDiscRate);
        sampleTaxRateText = (AskTextView)findViewById(R.id.txvSampleTaxRate);

        saveButton = (AskImageButton)findViewById(R.id.btnSave);
        // Saving relies on updateSamples having run since the last change, because every stored
        // value comes from formatSymbols or the formats. Grouping size and title digits are read
        // from titleFormat, since all formats share the grouping size.
        saveButton.setOnClickListener(saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two symbols must differ, or formatted numbers could not be read back. Both
                // the field text and the separators that will be saved are compared.
                if (decimalSymbolInput.getText().toString().equalsIgnoreCase(digitGroupingInput.getText().toString())
                        || formatSymbols.getDecimalSeparator() == formatSymbols.getGroupingSeparator()) {
                    DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_decimal_symbol_and_the_digit_grouping_symbol_are_same));
                    decimalSymbolInput.requestFocus();
                } else {
                    GlobalVars.getInstance().setDecimalSeparator(Character.toString(formatSymbols.getDecimalSeparator()));
                    GlobalVars.getInstance().setGroupingSeparator(Character.toString(formatSymbols.getGroupingSeparator()));
                    GlobalVars.getInstance().setGroupingSize(titleFormat.getGroupingSize());
                    GlobalVars.getInstance().setFractionDigits(titleFormat.getMinimumFractionDigits());
                    GlobalVars.getInstance().setPurchaseFractionDigits(columnHeaderFormat.getMinimumFractionDigits());
                    GlobalVars.getInstance().setQuanFractionDigits(columnDataFormat.getMinimumFractionDigits());
                    GlobalVars.getInstance().setDiscRateFractionDigits(summaryFormat.getMinimumFractionDigits());
                    GlobalVars.getInstance().setTaxRateFractionDigits(footerFormat.getMinimumFractionDigits());
                    // After the GlobalVars setters run, initSettings is called, then migrations
                    // and indexes are applied to the database before the toast and finish.
                    GlobalVars.getInstance().initSettings();
                    DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                    databaseHelper.applyMigrations(DatabaseHelper.getDatabase(activity));
                    databaseHelper.createIndexes(DatabaseHelper.getDatabase(activity));
                    AppUtils.showToast(activity, R.string.save_completed);
                    finish();
                }
            }
        });

        decimalSymbolInput = (AskEditTextBtn)findViewById(R.id.cmbDecimalSymbol);
        decimalSymbolInput.setBtnOnKeyListener(decimalClickListener);
        decimalSymbolInput.setFilters(new InputFilter[] { digitFilter });

        digitGroupingInput = (AskEditTextBtn)findViewById(R.id.cmbDigitGroupingSymbol);
        digitGroupingInput.setBtnOnKeyListener(groupingClickListener);
        digitGroupingInput.setFilters(new InputFilter[] { digitFilter });

        // Both adapters are built from string-array resources. The five decimal-place spinners
        // share adapter2 and so offer the same list.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.DigitGroupingSize, R.layout.view_spinner_text);
        adapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        groupingSizeSpinner = (AskSpinner)findViewById(R.id.spnTopInfoLineCount);
        groupingSizeSpinner.setAdapter(adapter1);
        groupingSizeSpinner.setOnItemSelectedListener(spinnerListener);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.DecimalPlaces, R.layout.view_spinner_text);
        adapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        titleDecimalSpinner = (AskSpinner)findViewById(R.id.spnTitleLineCount);
        titleDecimalSpinner.setAdapter(adapter2);
        titleDecimalSpinner.setOnItemSelectedListener(spinnerListener);

        columnHeaderDecimalSpinner = (AskSpinner)findViewById(R.id.spnColumnHeaderLineCount);
        columnHeaderDecimalSpinner.setAdapter(adapter2);
        columnHeaderDecimalSpinner.setOnItemSelectedListener(spinnerListener);

        columnDataDecimalSpinner = (AskSpinner)findViewById(R.id.spnColumnDataLineCount);
        columnDataDecimalSpinner.setAdapter(adapter2);
        columnDataDecimalSpinner.setOnItemSelectedListener(spinnerListener);

        summaryDecimalSpinner = (AskSpinner)findViewById(R.id.spnSummaryLineCount);
        summaryDecimalSpinner.setAdapter(adapter2);
        summaryDecimalSpinner.setOnItemSelectedListener(spinnerListener);

        footerDecimalSpinner = (AskSpinner)findViewById(R.id.spnFooterLineCount);
        footerDecimalSpinner.setAdapter(adapter2);
        footerDecimalSpinner.setOnItemSelectedListener(spinnerListener);

        // The stored separators are loaded before the text watchers are attached at the end of
        // onCreate, so these setText calls do not reach updateSamples through symbolWatcher.
        decimalSymbolInput.setText(Character.toString(GlobalVars.getInstance().getDecimalSeparator()));
        digitGroupingInput.setText(Character.toString(GlobalVars.getInstance().getGroupingSeparator()));

        // Each spinner is set to the position whose text matches the stored number, or to position
        // 0 if none matches.
        groupingSizeSpinner.setSelection(findSpinnerPosition(groupingSizeSpinner, GlobalVars.getInstance().getGroupingSize()));
        titleDecimalSpinner.setSelection(findSpinnerPosition(titleDecimalSpinner, GlobalVars.getInstance().getFractionDigits()));
        columnHeaderDecimalSpinner.setSelection(findSpinnerPosition(columnHeaderDecimalSpinner, GlobalVars.getInstance().getPurchaseFractionDigits()));
        columnDataDecimalSpinner.setSelection(findSpinnerPosition(columnDataDecimalSpinner, GlobalVars.getInstance().getQuanFractionDigits()));
        summaryDecimalSpinner.setSelection(findSpinnerPosition(summaryDecimalSpinner, GlobalVars.getInstance().getDiscRateFractionDigits()));
        footerDecimalSpinner.setSelection(findSpinnerPosition(footerDecimalSpinner, GlobalVars.getInstance().getTaxRateFractionDigits()));

        // This affects parsing only, making parse return BigDecimal. The code in this activity
        // only calls format.
        titleFormat.setParseBigDecimal(true);
        columnHeaderFormat.setParseBigDecimal(true);
        columnDataFormat.setParseBigDecimal(true);
        summaryFormat.setParseBigDecimal(true);
        footerFormat.setParseBigDecimal(true);

        decimalSymbolInput.addTextWatcher(symbolWatcher);
        digitGroupingInput.addTextWatcher(symbolWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The two symbol fields store their state in the bundle after the base class does, and
        // onRestoreInstanceState reads it back in the same order.
        decimalSymbolInput.saveState(outState);
        digitGroupingInput.saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        decimalSymbolInput.restoreState(savedInstanceState);
        digitGroupingInput.restoreState(savedInstanceState);
    }
}
