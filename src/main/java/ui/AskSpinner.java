/*
 * Spinner with only the constructor used when inflating layouts.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class AskSpinner extends Spinner {

    public AskSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
