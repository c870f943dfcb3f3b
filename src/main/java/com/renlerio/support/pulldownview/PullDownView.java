/*
 * A vertical layout holding a hidden empty-state header and a ScrollOverListView. It acts as that
 * list's OnScrollOverListener and turns the list's gestures into refresh and load-more calls on an
 * OnPullDownListener. Touch down records the raw y, and small moves from it block scrolling.
 * Scrolling past the last row calls tryLoadMore, and releasing a full pull calls onRefresh.
 * finishRefresh and resetHeader post to a Handler, which returns the header to DONE or the footer
 * to its idle state.
 */
package com.renlerio.support.pulldownview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.R;

public class PullDownView extends LinearLayout implements
		ScrollOverListView.OnScrollOverListener {

	private boolean canPull;
	TextView footerText;
	ProgressBar footerProgress;
	boolean loading;
	private boolean footerAttached; // 底部是否显示
	ScrollOverListView listView;
	private RelativeLayout footer;
	PullDownView.OnPullDownListener pullDownListener;
	View header;

	private boolean moved;
	private float lastY;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A do-nothing listener is installed last, so onLoadMore and onRefresh can be called before
	 * setOnPullDownListener without a null check.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		canPull = true;
		footerAttached = false;
		// header
		header = LayoutInflater.from(context).inflate(
				R.layout.data_not, null);
		header.setVisibility(View.GONE);
		addView(header, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// footer
		footer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.list_footer_view, null);

		footerText = (TextView) footer.findViewById(R.id.tv_footer_hint);
		footerProgress = (ProgressBar) footer.findViewById(R.id.footer_progress);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!loading) {
					pullDownListener.onLoadMore();
				}
			}
		});
		// listview
		listView = new ScrollOverListView(context);
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);
		addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// 默认监听
		pullDownListener = new OnPullDownListener() {
			@Override
			public void onLoadMore() {
			}

			@Override
			public void onRefresh() {
			}

		};
	}

	/**
	 * Enabling pull also sets the list's bottom position to 1. That call throws unless the list
	 * already has an adapter, so restoreFooter needs the adapter set first.
	 */
	private void setCanPull(boolean pull) {
		if (pull) {
			listView.setBottomPosition(1);
		}
		canPull = pull;
	}

	public final void finishRefresh() {
		handler.sendEmptyMessage(5);
	}

	/**
	 * The Handler is created in a field initializer, so it handles messages on the looper of the
	 * thread that built this view. what 3 clears loading and restores the idle footer; tryLoadMore
	 * refuses to load again until that has happened. what 5 sets the list's state to DONE and
	 * redraws its header.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // load not complete
				loading = false;
				footerText.setText("加载更多...");
				footerProgress.setVisibility(View.GONE);
				break;
			case 5: // finish refresh
				listView.state = ScrollOverListView.DONE;
				listView.updateHeader();
				break;
			}
		}
	};

	public final void restoreFooter() {
		// 显示pull
		footer.setVisibility(View.VISIBLE);
		setCanPull(true);
	}

	public final void hideFooter() {
		// 隐藏pull
		footer.setVisibility(View.GONE);
		setCanPull(false);
	}

	public final void showFooter() {
		footerAttached = true;
		listView.addFooterView(footer);
	}

	@Override
	public final boolean tryLoadMore() {
		// Example: rows 0 to 9 are visible, with one footer and 11 items in all. 9 - 1 - 0 + 1 = 9
		// is below 11 - 1 = 10, so the next page loads. When all non-footer rows already fit on
		// screen, nothing loads.
		boolean ret = true;
		if (!canPull || loading) {
			ret = false;
		} else {
			int startLine = listView.getFirstVisiblePosition();
			int endLine = listView.getLastVisiblePosition();
			if ((endLine - listView.getFooterViewsCount() - startLine + 1) >= (listView
					.getCount() - listView.getFooterViewsCount())) {
				ret = false;
			} else {
				loading = true;
				footerText.setText("正在加载...");
				footerProgress.setVisibility(View.VISIBLE);
				pullDownListener.onLoadMore();
			}
		}
		return ret;
	}

	@Override
	public final boolean shouldBlockScroll(MotionEvent event) {
		// Blocks scrolling while the finger is less than 50 px of raw y from where onTouchDown
		// recorded it. A drag from 300 to 340 is blocked; a drag to 360 is not.
		if (moved || (int) Math.abs(event.getRawY() - lastY) < 50) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean onRelease() {
		// ScrollOverListView sets this static flag just before calling onRelease when a pull ends
		// in RELEASE. Clearing it here makes each pull fire onRefresh only once.
		if (ScrollOverListView.refreshing) {
			ScrollOverListView.refreshing = false;
			if (footerAttached) {
				restoreFooter();
			}
			pullDownListener.onRefresh();
		}
		return false;
	}

	@Override
	public final boolean onTouchDown(MotionEvent event) {
		moved = false;
		lastY = event.getRawY();
		return false;
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}

	public void setOnPullDownListener(PullDownView.OnPullDownListener l) {
		this.pullDownListener = l;
	}

	public ListView getListView() {
		return this.listView;
	}

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setScrollEnable(boolean scrollEnable) {
		listView.setScrollEnable(scrollEnable);
	}

	/**
	 * Shows the list header as refreshing until finishRefresh.
	 */
	public final void showLoading() {
		listView.state = ScrollOverListView.REFRESHING;
		listView.updateHeader();
	}

	public final void showHeader() {
		listView.setVisibility(GONE);
		header.setVisibility(View.VISIBLE);
	}

	public final void resetHeader() {
		handler.sendEmptyMessage(3);
	}
}
