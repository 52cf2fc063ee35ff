/*
 * Button that applies the ask_button_bg drawable as its background in both constructors, whether
 * it is created in code or inflated from layout XML.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.moasoftware.barcodeposfree.R;

public class AskButton extends Button {

    public AskButton(Context context) {
        super(context);
        applyBackground();
    }

    public AskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundResource(R.drawable.ask_button_bg);
    }
}
