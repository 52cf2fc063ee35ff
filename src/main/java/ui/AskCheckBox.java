/*
 * CheckBox subclass usable from layout XML; it adds no behavior of its own.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AskCheckBox extends CheckBox {

    public AskCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
