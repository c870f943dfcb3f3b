// Stand-in for the Vitamio media player library's CenterLayout (the player is not served by any registry).
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A layout that centres its children.
 */
public class CenterLayout extends FrameLayout {
    public CenterLayout(Context context) {
        this(context, null);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        params.gravity = Gravity.CENTER;
        return params;
    }
}
