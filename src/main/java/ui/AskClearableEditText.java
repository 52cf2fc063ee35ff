/*
 * Compound view that inflates an AskEditText next to a clear button and forwards most calls to the
 * inner edit text. A text watcher shows the clear button only while the text is non-empty. The
 * default clear action empties the text and returns focus to it, which hides the button again
 * through the same watcher. Saved state is keyed by this view's id.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.moasoftware.barcodeposfree.R;

import other.GlobalVars;

public class AskClearableEditText extends RelativeLayout {

    private LayoutInflater inflater = null;

    private AskEditText editText;

    private AskButton clearButton;

    /**
     * Inflates with this layout as the root, so the findViewById calls below resolve the inner
     * views. The clear button starts hidden and is not focusable, so focus stays on the text. The
     * edit height comes from the app-wide base edit height.
     */
    void initView() {

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_clearable_edit_text, this, true);

        editText = findViewById(R.id.edtText_AskClearableEditText);
        clearButton = findViewById(R.id.btnClear_AskClearableEditText);

        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setFocusable(false);

        setupClearButton();
        addTextWatcher();

        editText.getLayoutParams().height = GlobalVars.getInstance().getBaseEditHeight();
    }

    public void setEditFocusable(boolean focusable) {
        editText.setVirtualKeyboardEnabled(focusable);
    }

    public Boolean validate(AskTextView textLabel) {
        return editText.checkViewBlank(textLabel);
    }

    public boolean requestEditFocus() {
        return editText.requestFocus();
    }

    /**
     * Reads the text that saveState stored under this view's id; two views sharing an id would
     * overwrite each other's saved text.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.setText(savedInstanceState.getString(String.valueOf(this.getId())));
    }

    public void saveState(Bundle outState) {
        outState.putString(String.valueOf(this.getId()), this.getTextStr());
    }

    public void selectAllText() {
        editText.selectAll();
    }

    void setupClearButton() {
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including text set in code, so restoreState and setText
                // also update the button.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public AskClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public int getEditTextId() {
        return editText.getId();
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getTextStr() {
        return editText.getTextStr();
    }

    /**
     * Replaces the default clear action set in setupClearButton, so the new listener must clear
     * the text itself if that is wanted.
     */
    public void setClearButtonClickListener(OnClickListener listener) {
        clearButton.setOnClickListener(listener);
    }

    public void setEditTextClickListener(OnClickListener listener) {
        editText.setOnClickListener(listener);
    }

    public void setEditTextFocusable(boolean focusable) {
        editText.setFocusableInTouchMode(focusable);
        editText.setFocusable(focusable);
        if (focusable) {
            editText.requestFocus();
        }
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        editText.setMaxLength(maxLength);
    }

    /**
     * Forwarded to the inner edit text, which is where key events arrive while it has focus.
     */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setType(int type) {
        editText.setInputType(type);
    }

    public void setVirtualKeyboardNextButtonVisible(boolean visible) {
        editText.setVirtualKeyboardNextButtonVisible(visible);
    }
}
