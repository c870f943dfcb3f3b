/*
 * A ListView with a pull-to-refresh header and a hook for loading more when scrolled past the end.
 * The header is measured once, hidden by a negative top padding equal to its height, and added as
 * a non-selectable header row. As the finger drags down from the top, onTouchEvent moves the
 * header through DONE, PULL_TO_REFRESH, RELEASE and REFRESHING, and updateHeader redraws the
 * arrow, progress bar and text for each state. Touch-down, release, scroll blocking and load-more
 * decisions go to an OnScrollOverListener, which PullDownView supplies.
 */
package com.renlerio.support.pulldownview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlerio.lol.R;

public class ScrollOverListView extends ListView implements
		AbsListView.OnScrollListener {
	private boolean dragging;
	private int startY;
	public boolean pullEnabled = true;
	private boolean scrollEnabled = true; // 列表是否可以滚动
	private boolean pendingRotate;
	private float touchY = 50;

	/**
	 * Default listener that answers false to every call, so the touch code can use it before
	 * setOnScrollOverListener is called.
	 */
	private ScrollOverListView.OnScrollOverListener scrollOverListener = new ScrollOverListView.OnScrollOverListener() {
		@Override
		public boolean onTouchDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean shouldBlockScroll(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean tryLoadMore() {
			return false;
		}

		@Override
		public boolean onRelease() {
			return false;
		}
	};
	/**
	 * Subtracted from the adapter count to find the row that must be visible before a load-more is
	 * tried; it stays 0 until setBottomPosition is called.
	 */
	private int bottomPosition = 0;

	public ScrollOverListView(Context context) {
		super(context);

		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);

		header = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head,
				null);

		arrowImage = (ImageView) header
				.findViewById(R.id.pull_to_refresh_image);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) header
				.findViewById(R.id.pull_to_refresh_progress);
		statusText = (TextView) header
				.findViewById(R.id.pull_to_refresh_status_text);
		timeText = (TextView) header.findViewById(R.id.pull_to_refresh_updated);
		// measure header and compute headerHeight
		{
			ViewGroup.LayoutParams p = header.getLayoutParams();
			if (p == null) {
				p = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Measures with an unspecified height, so the header reports its natural height unless
			// its layout params give a fixed one. headerHeight then serves as both the hidden
			// offset and the pull threshold.
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
			int lpHeight = p.height;
			int childHeightSpec;
			if (lpHeight > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
						MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED);
			}
			header.measure(childWidthSpec, childHeightSpec);
			headerHeight = header.getMeasuredHeight();
		}
		// A top padding of minus the header height pushes the whole header above the list; a 60 px
		// header gets padding -60.
		int paddingTop = -1 * headerHeight;
		header.setPadding(0, paddingTop, 0, 0);
		header.invalidate();
		(ScrollOverListView.this).addHeaderView(header, null, false);
		setOnScrollListener(this);

		// fillAfter keeps the arrow at its end angle. The up animation turns it from 0 to -180 in
		// 250 ms when a pull passes the threshold, and the down animation turns it back in 200 ms.
		rotateUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnim.setInterpolator(new LinearInterpolator());
		rotateUpAnim.setDuration(250);
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setInterpolator(new LinearInterpolator());
		rotateDownAnim.setDuration(200);
		rotateDownAnim.setFillAfter(true);
		state = DONE;
	}

	/**
	 * This only updates the views; callers set state first, as PullDownView does with REFRESHING
	 * and DONE. REFRESHING shows the whole header with padding 0, and DONE hides it again with
	 * padding of minus headerHeight.
	 */
	final void updateHeader() {
		switch (state) {
		case RELEASE:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnim);
			statusText.setText("松开刷新");

			break;

		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// pendingRotate is set on entering RELEASE. The down rotation therefore plays only
			// when a pull drops back below the threshold, not when a pull first enters this state.
			if (pendingRotate) {
				pendingRotate = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnim);
			}

			statusText.setText("下拉刷新");
			break;

		case REFRESHING:

			header.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			statusText.setText("正在刷新...");
			timeText.setVisibility(View.VISIBLE);
			break;

		case DONE:
			header.setPadding(0, -1 * headerHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow_right);
			statusText.setText("下拉刷新");
			timeText.setVisibility(View.VISIBLE);

			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When scrolling is disabled and no pull is in progress, each event keeps its x but gets
		// the last recorded y, so the list sees no vertical motion.
		if (scrollEnabled || dragging) {
			touchY = ev.getY();
		} else {
			float x = ev.getX();
			ev.setLocation(x, touchY);
		}

		return super.dispatchTouchEvent(ev);
	}

	private int firstVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the refresh header row, so a pull can only start while it is the first
		// visible position.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = true;
		int action = ev.getAction();
		int y = (int) ev.getRawY();
		cancelLongPress();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// startY is y within the view and is used for the pull distance. lastRawY is screen y
			// and is used for the load-more offset.
			if (firstVisibleItem == 0 && !dragging) {
				dragging = true;
				startY = (int) ev.getY();
			}

			lastRawY = y;
			this.scrollOverListener.onTouchDown(ev);
			ret = super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			int headerY = (int) ev.getY();
			if (pullEnabled) {
				if (!dragging && firstVisibleItem == 0) {
					dragging = true;
					startY = headerY;
				}

				if (state == REFRESHING || !(dragging)
						|| (state == LOADING)) {
				} else {
					if (state == RELEASE) {
						setSelection(0);
						if ((headerY - this.startY) / 3 < headerHeight
								&& (headerY - this.startY) > 0) {
							state = ScrollOverListView.PULL_TO_REFRESH;
							updateHeader();
						} else if (headerY - this.startY <= 0) {
							state = ScrollOverListView.DONE;
							updateHeader();
						}
					}

					if (state == PULL_TO_REFRESH) {
						setSelection(0);

						// The pull distance is divided by 3 and compared with headerHeight. For a
						// 60 px header, a 180 px drag gives 60 and switches to RELEASE, while a
						// 120 px drag gives 40 and stays.
						if ((headerY - this.startY) / 3 >= headerHeight) {
							state = ScrollOverListView.RELEASE;
							this.pendingRotate = true;
							updateHeader();
						} else if (headerY - this.startY <= 0) {
							state = ScrollOverListView.DONE;
							updateHeader();
						}
					}
					if (state == DONE) {
						if (headerY - this.startY > 0) {
							state = ScrollOverListView.PULL_TO_REFRESH;
							updateHeader();
						}

					}

					// The padding follows a third of the drag. For example, 120 px on a 60 px
					// header gives -60 + 40 = -20, so two thirds of the header show. In RELEASE,
					// the same formula adds space above the header.
					if (state == PULL_TO_REFRESH) {
						header.setPadding(
								0,
								-1 * headerHeight + (headerY - this.startY) / 3,
								0, 0);
					}
					if (state == RELEASE) {
						header.setPadding(0,
								(headerY - this.startY) / 3 - headerHeight, 0, 0);

					}
				}
			}

			int childCount = getChildCount();
			if (childCount == 0) {
				return super.onTouchEvent(ev);
			} else {
				// 加载更多
				int adapterBottom = getAdapter().getCount() - bottomPosition;
				int offset = y - lastRawY;
				int lastChildBottom = getChildAt(childCount - 1).getBottom();
				int listBottom = getHeight() - getPaddingBottom();
				int p = getFirstVisiblePosition();
				// A blocked move, or one the listener accepts as load-more, updates lastRawY and
				// returns true without letting ListView scroll. Load-more is tried only when the
				// visible rows reach adapterBottom, the last child ends at or above the inner
				// bottom edge, and the finger moves up. For example, an adapter count of 12 with
				// bottomPosition 1 gives 11, and first position 3 with 8 children reaches it.
				if (scrollOverListener.shouldBlockScroll(ev)) {
					lastRawY = y;
					ret = true;
				} else if (p + childCount >= adapterBottom
						&& lastChildBottom <= listBottom && offset < 0) {
					if (scrollOverListener.tryLoadMore()) {
						lastRawY = y;
						ret = true;
					} else {
						ret = super.onTouchEvent(ev);
					}

				} else {
					ret = super.onTouchEvent(ev);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, a pull that never passed the threshold snaps back to DONE. A pull in
			// RELEASE becomes REFRESHING and sets refreshing before onRelease runs, which is how
			// PullDownView knows to call onRefresh.
			if (state != REFRESHING && state != LOADING) {
				if (state == PULL_TO_REFRESH) {
					state = ScrollOverListView.DONE;
					updateHeader();

				}
				if (state == RELEASE) {
					state = ScrollOverListView.REFRESHING;
					updateHeader();
					refreshing = true;
				}

			}
			dragging = false;
			this.pendingRotate = false;
			scrollOverListener.onRelease();
			ret = super.onTouchEvent(ev);
			break;
		default:
			ret = super.onTouchEvent(ev);
		}
		lastRawY = y;
		return ret;
	}

	final static private int PULL_TO_REFRESH = 1;
	final static int DONE = 3;
	final static private int LOADING = 4;
	int state;
	final static int REFRESHING = 2;
	private LayoutInflater inflater;
	private LinearLayout header;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView statusText;
	TextView timeText;

	private static final int RELEASE = 0;

	private int headerHeight;
	private RotateAnimation rotateUpAnim;
	private RotateAnimation rotateDownAnim;
	/**
	 * Static, so one flag is shared by every instance of this class.
	 */
	public static boolean refreshing = false;

	private int lastRawY;

	public interface OnScrollOverListener {
		public boolean tryLoadMore();

		public boolean onTouchDown(MotionEvent event);

		public boolean onRelease();

		public boolean shouldBlockScroll(MotionEvent event);
	}

	/**
	 * Requires an adapter and a non-negative position. The adapter check runs first, so with no
	 * adapter a negative position still gets the NullPointerException.
	 */
	public void setBottomPosition(int position) {

		if (getAdapter() == null) {
			throw new NullPointerException(
					"You must set adapter before setBottonPosition!");
		}
		if (position < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}

		bottomPosition = position;
	}

	public void setOnScrollOverListener(
			ScrollOverListView.OnScrollOverListener listener) {
		this.scrollOverListener = listener;
	}

	public void setTopPosition(int position) {
		if (getAdapter() == null) {
			throw new NullPointerException(
					"You must set adapter before setTopPosition!");
		}
		if (position < 0) {
			throw new IllegalArgumentException("Top position must > 0");
		}

	}

	/**
	 * @param enable
	 *            列表是否能上下拖动
	 */
	public void setScrollEnable(boolean enable) {
		scrollEnabled = enable;
	}
}
