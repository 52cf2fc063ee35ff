/*
 * An ImageButton that applies the ask_button_bg background in both constructors, so instances
 * built in code and instances inflated from layouts look the same.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.moasoftware.barcodeposfree.R;

public class AskImageButton extends ImageButton {

	private void initBackground() {

		this.setBackgroundResource(R.drawable.ask_button_bg);
	}

	public AskImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBackground();
	}

	public AskImageButton(Context context) {
		super(context);
		initBackground();
	}
}
