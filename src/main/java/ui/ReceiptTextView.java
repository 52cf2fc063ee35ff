/*
 * A Button that sets its background to the receipt drawable. It has only a Context constructor, so
 * it is made in code; layout inflation needs a Context and AttributeSet constructor.
 */
package ui;

import android.content.Context;
import android.widget.Button;

import com.moasoftware.barcodeposfree.R;

public class ReceiptTextView extends Button {

    private void init() {
        applyBackground();
    }

    private void applyBackground() {

        this.setBackgroundResource(R.drawable.ask_button_receipt_bg);

    }

    public ReceiptTextView(Context context) {
        super(context);

        init();
    }

}
