/*
 * A NumberEditText whose getValue just returns the parent's value; the subclasses set its format.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

public class AskNumEditDouble extends NumberEditText {


	public AskNumEditDouble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public double getValue() {
		return super.getValue();
	}

}
