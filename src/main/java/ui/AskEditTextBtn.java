/*
 * Pairs a read-only text field with an action button, and its text changes only through setText.
 * The listener given to setBtnOnKeyListener handles both button clicks and the page-down key,
 * which dispatchKeyEvent routes to it with a null view. saveState and restoreState keep the text
 * under the view id as a string key.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.moasoftware.barcodeposfree.R;

public class AskEditTextBtn extends RelativeLayout {
	
	private LayoutInflater inflater = null;
	private AskEditText textField;
	private AskImageButton actionButton;
	/**
	 * Null until setBtnOnKeyListener runs; while null, page down falls through to the superclass.
	 */
	private OnClickListener buttonClickListener = null;

	public void addTextWatcher(TextWatcher textWatcher) {

		textField.addTextChangedListener(textWatcher);
	}

	void initViews() {

		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_edit_text_btn, this, true);
		textField = (AskEditText) findViewById(R.id.edtText_AskEditTextBtn);
		actionButton = (AskImageButton) findViewById(R.id.btnAction_AskEditTextBtn);
		// No input type, no cursor and no key listener, so the user cannot type into the field.
		textField.setInputType(InputType.TYPE_NULL);
		textField.setCursorVisible(false);
		textField.setKeyListener(null);
	}

	public boolean requestTextFocus() {

		return textField.requestFocus();
	}
	
	public void restoreState(Bundle savedInstanceState) {
		// A missing key gives null from getString.
		setText(savedInstanceState.getString(String.valueOf(getId())));
	}

	public void saveState(Bundle outState) {
		outState.putString(String.valueOf(getId()), getTextStr());
	}

	public AskEditTextBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
				if (buttonClickListener != null) {
					// Page down consumes the key and calls the listener with a null view.
					buttonClickListener.onClick(null);
					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	public Editable getText() {

		return textField.getText();
	}

	public String getTextStr() {
		
		return textField.getTextStr();
	}

	public void setBtnOnKeyListener(OnClickListener onKeyListener) {
		
		buttonClickListener = onKeyListener;
		// The same listener serves both the button click and page down.
		actionButton.setOnClickListener(onKeyListener);
	}

	public void setFilters(InputFilter[] filters) {

		textField.setFilters(filters);
	}

	@Override
	public void setFocusable(boolean focusable) {
		
		// Forwards to the inner field; this layout's own focusable state is left unchanged.
		textField.setFocusable(focusable);
	}

	public void setHint(int resId) {
		
		textField.setHint(resId);
	}

	public void setText(CharSequence text) {

		textField.setText(text);
	}

	public void setType(int type) {

		// Can override the TYPE_NULL set in initViews.
		textField.setInputType(type);
	}
}
