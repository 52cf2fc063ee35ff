/*
 * An edit text whose key listener accepts only digits and a fixed set of phone punctuation. It
 * tells the keyboard the input is a phone number with suggestions turned off.
 */
package ui;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

public class AskPhoneEdit extends AskEditText {
	
	private void initKeyListener() {

		this.setKeyListener(new PhoneKeyListener());
	}

	/**
	 * DigitsKeyListener drops any entered character that is not in getAcceptedChars.
	 */
	private class PhoneKeyListener extends DigitsKeyListener {
		
		/** The characters that are used. */
		private final char[] acceptedChars = new char[] { '0', '1', '2', '3', '4',
		        '5', '6', '7', '8', '9', '.', '+', '(', ')', '*', '#', ',', ';', '-',
		        '/', '\n' };
		
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		
		@Override
		protected char[] getAcceptedChars() {
		    // The list includes '\n', so Enter passes the filter.
		    return acceptedChars;
		}
	}

	public AskPhoneEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initKeyListener();
	}
}
