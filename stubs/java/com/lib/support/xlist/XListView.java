// Stand-in for the XListView waterfall list (repackaged PinterestLikeAdapterView/XListView; no served jar fits).
package com.lib.support.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * A list with a refresh header (position 0) and a load-more footer. Pulling the list down at its
 * top far enough calls onRefresh; a tap on the footer, or stopping a scroll with the footer in
 * view, calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class XListView extends PLA_AbsListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean pulling;
    private float downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    protected void onScrollStateChanged(int scrollState) {
        // The library's XListView loads more when the footer is pulled up past a threshold or
        // tapped. This stub instead starts loading whenever scrolling stops with the last row in
        // view, and getCount counts the header and footer here.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable && getFooterViewsCount() == 0) {
            footer.setText("查看更多");
            addFooterView(footer, null, false);
        } else if (!enable) {
            removeFooterView(footer);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // In this stub the header drops to one pixel at once, whereas the library's XListView
        // animates it back with a Scroller.
        setHeaderHeight(1);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = Math.max(1, height);
        header.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!pulling && pullRefreshEnable && !refreshing && dy > touchSlop
                        && getFirstVisiblePosition() == 0) {
                    pulling = true;
                }
                if (pulling) {
                    int pulled = (int) Math.max(0, dy / 2);
                    setHeaderHeight(pulled);
                    header.setText(pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (header.getHeight() >= refreshHeight
                            && event.getActionMasked() == MotionEvent.ACTION_UP
                            && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        header.setText("正在刷新...");
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(1);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
