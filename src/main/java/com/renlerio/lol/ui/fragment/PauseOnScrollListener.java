package com.renlerio.lol.ui.fragment;

import com.lib.support.xlist.PLA_AbsListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Scroll listener for the waterfall list: image loading is paused while the list flings and
 * resumed once it comes to rest.
 */
public class PauseOnScrollListener implements PLA_AbsListView.OnScrollListener {
    private final ImageLoader imageLoader;

    public PauseOnScrollListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case SCROLL_STATE_FLING:
                imageLoader.pause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
