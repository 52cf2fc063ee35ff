/*
 * Seek bar with only the constructor used when inflating layouts.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AskSeekBar extends SeekBar {

    public AskSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
