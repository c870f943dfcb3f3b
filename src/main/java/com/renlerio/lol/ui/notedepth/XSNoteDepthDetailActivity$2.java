package com.renlerio.lol.ui.notedepth;

import android.view.ViewTreeObserver;

/**
 * Waits for the first layout of topRL: its height becomes the range the header may slide up,
 * then the pager is set up once and the listener removed.
 */
class XSNoteDepthDetailActivity$2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final XSNoteDepthDetailActivity activity;

    XSNoteDepthDetailActivity$2(XSNoteDepthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.topRL.getHeight();
        if (height > 0) {
            activity.topRL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            activity.headerScrollRange = height;
            activity.layoutDone = true;
            activity.setupPager();
        }
    }
}
