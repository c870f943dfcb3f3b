package com.lib.basic.source;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager that pages more slowly, easing out at the end.
 */
public class SmoothScroller extends Scroller {
    /** Least duration of one page scroll, in milliseconds. */
    static final int DURATION = 600;

    public SmoothScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, Math.max(duration, DURATION));
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
