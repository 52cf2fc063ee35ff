/*
 * A radio button that saves its checked state under its view id as a string key and restores it,
 * defaulting to unchecked when the key is missing.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AskRadioButton extends RadioButton {

	public AskRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public AskRadioButton(Context context) {
		super(context);
	}

	public void restoreState(Bundle savedInstanceState) {
		setChecked(savedInstanceState.getBoolean(String.valueOf(getId()), false));
	}
	
	public void saveState(Bundle outState) {
		
		// Views that share an id share this key, so the last one saved wins.
		outState.putBoolean(String.valueOf(getId()), isChecked());
	}
}
