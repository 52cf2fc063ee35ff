/*
 * Sets zero decimal places and a FractionFormatter(0) after the parent constructor. getValueInt
 * parses the text with that formatter.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

public class AskNumEditInteger extends NumberEditText {

	private void initInteger() {

		this.decimalPlaces = 0;
		this.valueFormat = new FractionFormatter(0);
	}

	public AskNumEditInteger(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInteger();
	}

	public int getValueInt() {
		// The narrowing cast drops any fraction that the parse returns.
		return (int) valueFormat.parse(this.getTextStr());
	}


}
