/*
 * After the parent constructor, sets the plain formatter from GlobalVars and 2 decimal places.
 * setValue writes the plain formatter's text for the given value.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

/**
 * Numeric edit field with 2 fraction digits.
 */
public class AskNumEditDoubleDecimal2 extends AskNumEditDouble {

	private void initDecimalPlaces() {

		// Both are inherited fields, so they override what the NumberEditText constructor set.
		valueFormat = GlobalVars.getInstance().getPlainFormatter();
		decimalPlaces = 2;
	}

	public AskNumEditDoubleDecimal2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDecimalPlaces();
	}

	@Override
	public void setValue(double initValue) {
			// Fetches the formatter from GlobalVars again instead of using valueFormat.
			setText(GlobalVars.getInstance().getPlainFormatter().format(initValue));
	}

}
