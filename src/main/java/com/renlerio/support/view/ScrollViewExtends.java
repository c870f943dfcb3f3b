package com.renlerio.support.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView over a header and viewPager. Horizontal drags are left to the pager, and once the
 * header has scrolled out (the view cannot scroll further down) upward drags are left to the
 * pager's pages too.
 */
public class ScrollViewExtends extends ScrollView {
	public ViewPager viewPager;
	final int touchSlop;
	float downX, downY;

	public ScrollViewExtends(Context context) {
		this(context, null);
	}

	public ScrollViewExtends(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = ev.getY() - downY;
			if (dx > touchSlop && dx > Math.abs(dy)) {
				return false;
			}
			if (viewPager != null && dy < -touchSlop && !canScrollVertically(1)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
