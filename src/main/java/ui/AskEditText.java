/*
 * An EditText that is bound to its hosting BaseActivity, which it uses to show warning dialogs. It
 * starts as a single-line field and, from Android P on, is kept out of autofill. Its helpers
 * report a blank field, set a length limit, switch read-only display and upper case, and choose
 * the keyboard's action button.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.DialogHelper;
import app.base.BaseActivity;

import com.moasoftware.barcodeposfree.R;

public class AskEditText extends EditText {

    public void setSingleLineMode(boolean singleLine) {
        if (singleLine) {
            this.setSingleLine(true);
        } else {
            this.setMaxLines(1);
            this.setSingleLine(false);
        }
    }

    public Boolean isBlank() {
        return this.getText().toString().trim().equalsIgnoreCase("");
    }

    public Boolean checkBlankAndWarn(String str) {

        // True means the check failed: the message names the field with str, and the focus moves
        // here so the user can fill it in.
        if (isBlank()) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_x_field_is_blank, str));
            this.requestFocus();
            return true;
        } else {
            return false;
        }

    }

    /**
     * The label's own text serves as the field name in the warning.
     */
    public Boolean checkViewBlank(AskTextView askTextView) {
        return this.checkBlankAndWarn(askTextView.getText().toString());
    }

    protected BaseActivity activity;

    public String getTextStr() {
        String text;

        text = this.getText().toString();

        // Trimmed, so "  12 " gives "12".
        return text.trim();
    }

    public void setMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        // This replaces every filter set before with the one length filter.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        this.setFilters(filterArray);
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;

        if (readonly) {
            // A read-only field is disabled and shown in red; making it editable again turns the
            // text back to black.
            this.setTextColor(Color.RED);
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
            this.setTextColor(Color.BLACK);
        }

    }

    public void setUpperCase(Boolean upperCase) {

        if (upperCase) {
            // The flag is OR-ed in and cleared with AND NOT, so the other input-type bits stay as
            // they are.
            this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else {
            this.setInputType(this.getInputType() & ~InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }

    }

    private Boolean readonly = false;

    private void init(Context context) {
        // The context must be a BaseActivity, or this cast throws a ClassCastException.
        this.activity = (BaseActivity)context;
        setSingleLineMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

    }

    public AskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * False keeps the on-screen keyboard closed when the field takes focus, for barcode readers
     * that type like a keyboard.
     */
    public void setVirtualKeyboardEnabled(boolean enabled) {
        this.setShowSoftInputOnFocus(enabled);
    }

    private boolean autoClear = false;
    private boolean allowEmpty = true;

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public void setVirtualKeyboardNextButtonVisible(boolean isVisible) {

        if (isVisible) {
            // NEXT moves the focus to the following field, and DONE finishes the input.
            this.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            this.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

    }

}
