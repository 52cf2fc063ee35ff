/*
 * Abstract edit field for numbers that uses the app-wide formatter, separators and fraction digits
 * from GlobalVars. init installs NumericTextWatcher, which also sets the field's input filter and
 * key listener. The filter rejects a second decimal separator, turns a typed '.' into the locale
 * separator and blocks edits that would leave the allowed range. afterTextChanged regroups the
 * integer part, cuts extra decimals and restores the caret, and losing focus rewrites the text in
 * the formatter's form. buildMinCondition and buildMaxCondition return SQL fragments with a ?
 * placeholder that the caller must bind.
 */
package ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.DialogHelper;
import forms.BaseFormActivity;
import other.AppUtils;
import other.GlobalVars;
import app.report.DoubleColumn;

import com.moasoftware.barcodeposfree.R;

import java.text.DecimalFormat;

public abstract class NumberEditText extends AskEditText {

    /**
     * Returns "" for a blank or zero field, so zero means no filter. For column Price with 2
     * digits and "<=" it gives "ROUND(Price,2) <= CAST(? AS FLOAT)".
     */
    protected String buildCondition(BaseFormActivity.LoadStage stage, DoubleColumn doubleColumn, String operator) {

        if (isBlank() || getValue() == 0) {
            return "";
        }

        String value = "";

        String qualifiedName = doubleColumn.qualifiedName();
        // The AfterCreateView stage uses the bare column name; every other stage uses the
        // qualified name.
        String columnName = stage == BaseFormActivity.LoadStage.AfterCreateView ? doubleColumn.getName() : qualifiedName;
        value = "ROUND(" + columnName + "," + doubleColumn.precisionDigits() + ") " + operator + " CAST(? AS FLOAT)";

        return value;
    }

    public String buildMaxCondition(BaseFormActivity.LoadStage stage, DoubleColumn doubleColumn) {
        return this.buildCondition(stage, doubleColumn, "<=");
    }

    public String buildMinCondition(BaseFormActivity.LoadStage stage, DoubleColumn doubleColumn) {
        return this.buildCondition(stage, doubleColumn, ">=");
    }

    /**
     * Returns true when the field is blank or zero, after showing the message and moving focus
     * here; returns false otherwise.
     */
    public Boolean checkNotZero(AskTextView askTextView) {
        if (isBlank() || getValue() == 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_x_is_zero, askTextView.getText().toString()));
            this.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    protected FractionFormatter valueFormat;

    protected int decimalPlaces;

    private char decimalSeparator;
    private char thousandsSeparator;

    /**
     * Both 0 means no range limit beyond the fixed cap in isInRange.
     */
    private double minValue = 0;
    private double maxValue = 0;

    public void setRange(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus == false) {
                // On focus loss the typed text is replaced by the formatter's form of the parsed
                // value.
                setText(valueFormat.format(getValue()));
            }

        }
    };

    private void init() {

        // The separators must be set before NumericTextWatcher is built, because its key listener
        // copies them into its accepted characters when it is created.
        this.valueFormat = GlobalVars.getInstance().getFractionDigitsFormatter();
        this.decimalSeparator = GlobalVars.getInstance().getDecimalSeparator();
        this.thousandsSeparator = GlobalVars.getInstance().getGroupingSeparator();
        this.decimalPlaces = GlobalVars.getInstance().getFractionDigits();
        this.setGravity(Gravity.RIGHT);
        this.setSelectAllOnFocus(true);
        this.addTextChangedListener(new NumericTextWatcher(this));
        this.setOnFocusChangeListener(focusListener);
        // Runs after the watcher is added, so the initial zero already passes through the
        // reformatting.
        this.setValue(0);

    }

    private View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NumberEditText.this.setSelection(0, NumberEditText.this.getText().length());
        }
    };

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Parses the trimmed text with the shared formatter.
     */
    protected double getValue() {
        return valueFormat.parse(getTextStr());
    }

    public String getValueStr() {
        return valueFormat.normalize(getTextStr());
    }

    public void setValue(double value) {
        this.setText(valueFormat.format(value));
    }

    public class NumericTextWatcher implements TextWatcher {

        private AskEditText editText;

        private class NumericKeyListener extends DigitsKeyListener {

            @Override
            public int getInputType() {
                // Reports the phone input class, which brings up a keypad-style keyboard;
                // getAcceptedChars still decides which characters are accepted.
                return InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }

            /**
             * Accepts both '.' and ',' as well as the locale separators, so keyboards that only
             * offer one of them still work.
             */
            private final char[] acceptedChars = new char[] {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    '.', ',', decimalSeparator, thousandsSeparator
            };

            @Override
            protected char[] getAcceptedChars() { return acceptedChars; }
        }

        private InputFilter numberFilter = new InputFilter() {

            // Values above 9999999999 always fail; bounds of 0 and 0 accept the rest; bounds with
            // max below min reject everything.
            private boolean isInRange(double min, double max, double value)
            {
                if (value > 9999999999D) return false;

                if (max == 0 && min == 0) return true;

                return max >= min && value >= min && value <= max;
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String addStr = "";

                // Only single-character input is checked for separators; longer pasted text skips
                // these checks but still gets the range check.
                if (source.length() == 1) {
                    addStr = source.subSequence(0, 1).toString();
                }
                // The text is empty or wholly replaced: a separator as the first character is
                // rejected.
                if ((dest.length() == 0) || (dstart == 0 && dend == dest.length())) {

                    if ((addStr.indexOf(decimalSeparator) > -1) || (addStr.indexOf(".") > -1)) {
                        return "";
                    }

                }
                else if (dest.toString().indexOf(decimalSeparator) > -1) {

                    // The text already has a separator, so a second one is rejected.
                    if ((addStr.indexOf(decimalSeparator) > -1) || (addStr.indexOf(".") > -1)) {
                        return "";
                    }

                } else {

                    // With no separator yet, a typed '.' is swapped for a different locale
                    // separator such as ','; this return skips the range check.
                    if (decimalSeparator != '.' && addStr.equalsIgnoreCase(".")) {
                        return String.valueOf(decimalSeparator);
                    }

                }
                try {

                    // Builds the text the edit would produce: the replaced range is cut out and
                    // the source is inserted at dstart. For example, "12" with "3" typed at 2
                    // gives "123".
                    String destStr = dest.toString().substring(0, dstart) + dest.toString().substring(dend,
                            dest.toString().length());

                    destStr = destStr.substring(0,dstart) + source.toString() + destStr.substring(dstart,
                            destStr.length());

                    double check = valueFormat.parse(destStr);

                    if (!isInRange(minValue, maxValue, check)) {
                        return "";
                    }

                }
                catch (Exception e) {}

                // null keeps the input as typed; it is also the result when parsing throws,
                // because the exception is swallowed.
                return null;
            }

        };

        /**
         * Formatter with 0 fraction digits, used only for the grouped integer part.
         */
        private DecimalFormat format = new FractionFormatter(0).getDecimalFormat();

        public NumericTextWatcher(AskEditText editText) {
            this.editText = editText;
            this.editText.setFilters(new InputFilter[] { numberFilter });
            this.editText.setKeyListener(new NumericKeyListener());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {

            // setText below would call this method again, so the watcher detaches first and
            // reattaches at the end, even after an exception.
            editText.removeTextChangedListener(this);

            try {
                int inilen, endlen;
                inilen = s.length();

                int cp = editText.getSelectionStart();

                String vartxt = s.toString();

                String decimal = "";

                // Splits at the locale separator; the decimal part keeps the separator and at most
                // decimalPlaces digits. With 2 places, a ',' separator and '.' grouping,
                // "1234,567" becomes "1.234" plus ",56".
                int rg = vartxt.indexOf(decimalSeparator, 0);

                if (rg >= 0) {
                    decimal = vartxt.substring(rg);
                    if(decimal.length()-1>decimalPlaces){
                        decimal = decimal.substring(0,decimalPlaces+1);
                    }
                    vartxt = vartxt.substring(0, rg);
                }

                String v = format.format(AppUtils.parseNumber(vartxt));
                editText.setText(v+decimal);

                endlen = editText.getText().length();

                int sel;

                // When all decimal places are filled and the caret sits in the decimal part, the
                // caret stays put; otherwise it moves by the change in length, so "1234" with the
                // caret at 4 becomes "1,234" with the caret at 5.
                if(decimalPlaces==decimal.length()-1 && cp > editText.getText().length()-decimal.length() && cp<=editText.getText().length()) {
                    sel = cp;
                }
                else {
                    sel = cp + (endlen - inilen);
                }

                // A caret outside the text, or at 0, goes to the start.
                if (sel > 0 && sel <= editText.getText().length()) {
                    editText.setSelection(sel);
                } else {
                    editText.setSelection(0);
                }

            } catch (Exception nfe) {
            }

            editText.addTextChangedListener(this);
        }
    }

}
