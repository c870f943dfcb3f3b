// Stand-in for the waterfall list widget's PLA_AbsListView (repackaged PinterestLikeAdapterView/XListView; no served jar fits).
package com.lib.support.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * The scrolling list of the waterfall widget. Scroll events go to a listener of this widget's
 * own type, to a platform scroll listener, or both.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        int SCROLL_STATE_TOUCH_SCROLL = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        int SCROLL_STATE_FLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    private OnScrollListener onScrollListener;
    private AbsListView.OnScrollListener platformScrollListener;

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PLA_AbsListView.this.onScrollStateChanged(scrollState);
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
                }
                if (platformScrollListener != null) {
                    platformScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
                if (platformScrollListener != null) {
                    platformScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }
            }
        });
    }

    /**
     * Called first on each change of the scroll state.
     */
    protected void onScrollStateChanged(int scrollState) {
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * Only this stub has this setter, because it is built on the platform ListView. The library's
     * PLA list is not an AbsListView and has a setter for its own OnScrollListener only. Here a
     * platform listener is kept beside that one, and both are called.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        platformScrollListener = listener;
    }
}
