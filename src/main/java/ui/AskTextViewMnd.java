/*
 * A caption label that shows the mandatory sign and a space before its layout text, while getText
 * returns only the layout text, so code reading the caption never sees the sign.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import com.moasoftware.barcodeposfree.R;

public class AskTextViewMnd extends AskTextView {


    private void setup(Context context) {
        // Captured before stylifyCaption runs, so it holds the text without the sign.
        originalName = super.getText();
        stylifyCaption(context);
    }

    private void stylifyCaption(Context context) {
        this.setText(context.getResources().getString(R.string.mandatory_sign) + " " + originalName);
    }

    public AskTextViewMnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private CharSequence originalName = "";

    @Override
    public CharSequence getText() {
        return originalName;
    }

}
