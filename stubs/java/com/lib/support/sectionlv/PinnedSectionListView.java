// Stand-in for the PinnedSectionListView widget (repackaged PinnedSectionListView; no served jar fits).
package com.lib.support.sectionlv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (rows of a type the adapter calls pinned) stay drawn at the top
 * while the rows of their section scroll beneath.
 */
public class PinnedSectionListView extends ListView {
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener userScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        if (!(adapter instanceof PinnedSectionListAdapter) || position < 0
                || position >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionListAdapter) adapter)
                .isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * Finds the section row at or above the first visible row and lays it out for drawing; the
     * next section row pushes it up as it arrives.
     */
    private void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        int headers = getHeaderViewsCount();
        int section = -1;
        for (int p = first; p >= headers; p--) {
            if (isPinned(adapter, p)) {
                section = p;
                break;
            }
        }
        View firstChild = getChildAt(0);
        if (section < 0 || firstChild == null
                || (section == first && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != pinnedPosition) {
            View view = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(
                    getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        for (int i = 1; i < visibleCount && i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            // The pinned row is only drawn here: it gets no touches and has no shadow beneath it.
            // PinnedSectionListView draws a shadow under the pinned row and passes taps on it to
            // the list as item clicks.
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
