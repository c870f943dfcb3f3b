package com.renlerio.support.swipback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame around an activity's content that lets a drag starting within edgeSize of the left edge
 * slide the content to the right. Released past a third of the width, or flung right, it slides
 * out and finishes activity; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

	public interface SwipeListener {
		/** state is one of ViewDragHelper's STATE_ values; scrollPercent runs 0..1. */
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		/** Called once per drag when the content first passes the close threshold. */
		void onScrollOverThreshold();
	}

	static final float THRESHOLD = 1 / 3f;

	public Activity activity;
	View contentView;
	SwipeListener swipeListener;
	final ViewDragHelper dragHelper;
	int edgeSize;
	boolean enableGesture = true;
	boolean overThreshold;
	float downX;
	float scrollPercent;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
	}

	public void setContentView(View view) {
		contentView = view;
	}

	public void setEdgeSize(int size) {
		edgeSize = size;
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	public void setSwipeListener(SwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enableGesture || contentView == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Thrown for pointer indices the helper lost track of; the gesture is not ours then.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture || contentView == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps a dragged content where it is across relayouts.
		if (contentView != null && scrollPercent > 0) {
			contentView.offsetLeftAndRight((int) (scrollPercent * contentView.getWidth()) - contentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			boolean fromEdge = child == contentView && downX <= edgeSize;
			if (fromEdge) {
				overThreshold = false;
				if (swipeListener != null) {
					swipeListener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
				}
			}
			return fromEdge;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, child.getWidth()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			int width = changedView.getWidth();
			scrollPercent = width == 0 ? 0 : (float) left / width;
			if (!overThreshold && scrollPercent >= THRESHOLD && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
				overThreshold = true;
				if (swipeListener != null) {
					swipeListener.onScrollOverThreshold();
				}
			}
			if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			boolean close = xvel > dragHelper.getMinVelocity() || (xvel >= 0 && scrollPercent > THRESHOLD);
			dragHelper.settleCapturedViewAt(close ? width : 0, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (swipeListener != null) {
				swipeListener.onScrollStateChange(state, scrollPercent);
			}
		}
	}
}
