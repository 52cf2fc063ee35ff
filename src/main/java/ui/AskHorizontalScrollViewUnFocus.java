package ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that keeps its position when a child takes the focus.
 */
public class AskHorizontalScrollViewUnFocus extends HorizontalScrollView {

    public AskHorizontalScrollViewUnFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
