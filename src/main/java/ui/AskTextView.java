/*
 * Keeps a TextView's text in a Bundle under the view id as a string, so saveText and restoreText
 * only pair up when the view keeps the same id.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

public class AskTextView extends TextView {

    public AskTextView(Context context) {
        super(context);
    }

    public AskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void restoreText(Bundle bundle) {
        this.setText(bundle.getString(String.valueOf(this.getId())));
    }

    public void saveText(Bundle bundle) {

        bundle.putString(String.valueOf(this.getId()), this.getTextStr());

    }

    /**
     * Returns the text trimmed at both ends, which is also the form that saveText stores.
     */
    public String getTextStr() {
        String text;

        text = this.getText().toString();

        return text.trim();
    }

}
