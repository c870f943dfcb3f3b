/*
 * Binds a ViewPager to a strip of weighted tabs and keeps the two in step. setViewPager registers
 * pagerListener on the pager, builds the tabs from the adapter as it stands at that moment, and
 * selects the pager's current page, so an adapter changed later needs another setViewPager call.
 * Every scroll callback runs select. select stores selectedPosition and selectionOffset, marks the
 * selected tab, scrolls the row and invalidates tabStrip, whose dispatchDraw then calls
 * drawIndicator with that state. scrollState, kept by onPageScrollStateChanged, decides whether
 * onPageSelected moves the selection itself, and each pager event is then forwarded to
 * pageChangeListener.
 */
package com.renlerio.support.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs, one TextView per page title of the bound ViewPager, with an indicator
 * under the selected tab that follows the pager's scrolling. A tab click is reported to
 * onTabClickListener and then selects that page. Page changes go to the listener set with
 * setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface OnTabClickListener {
		void onTabClick(int position);
	}

	/**
	 * Child i is the tab for page i, so positions from the pager index straight into this strip.
	 */
	public final LinearLayout tabStrip;
	public OnTabClickListener onTabClickListener;
	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	final Paint indicatorPaint = new Paint();
	/**
	 * Pixel sizes converted from dp once, at construction; at density 2 they are 6, 24 and 2
	 * pixels.
	 */
	final int indicatorHeight, tabPadding, dividerWidth;
	/**
	 * Last state reported by the pager; it starts at 0, which is SCROLL_STATE_IDLE.
	 */
	int scrollState;
	int selectedPosition;
	/**
	 * Fraction from 0 to 1 of the way from the selected tab towards the next one, as passed by
	 * onPageScrolled.
	 */
	float selectionOffset;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		// Never thinner than 1 pixel: at density 0.75 the cast gives 0, so 1 is used.
		dividerWidth = Math.max(1, (int) density);
		indicatorPaint.setColor(0xFF33B5E5);
		setHorizontalScrollBarEnabled(false);
		// Tabs narrower than the view share the spare width through their weights.
		setFillViewport(true);
		// Subclassed so the indicator is drawn after the tabs, and so over them, on every redraw
		// of the strip.
		tabStrip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				drawIndicator(canvas);
			}
		};
		tabStrip.setDividerPadding(tabPadding / 2);
		setDividerColors(0x1F000000);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDividerColors(int color) {
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(color);
		divider.setSize(dividerWidth, 0);
		tabStrip.setDividerDrawable(divider);
		tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	public void setSelectedIndicatorColors(int color) {
		indicatorPaint.setColor(color);
		tabStrip.invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Builds one tab per page of the pager's current adapter; a pager without adapter gives no
	 * tabs.
	 */
	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			// Detached first so an earlier pager no longer moves this strip.
			viewPager.removeOnPageChangeListener(pagerListener);
		}
		tabStrip.removeAllViews();
		viewPager = pager;
		if (pager == null) {
			return;
		}
		pager.addOnPageChangeListener(pagerListener);
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
			tab.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTabClickListener != null) {
						onTabClickListener.onTabClick(position);
					}
					// The click listener runs before the page changes, so it still sees the old
					// current item.
					viewPager.setCurrentItem(position);
				}
			});
			// Weight 1 on every tab splits any spare width evenly once the tabs fit.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Offset 0 puts the indicator wholly under the tab of the pager's current page.
		select(pager.getCurrentItem(), 0);
	}

	void select(int position, float offset) {
		selectedPosition = position;
		selectionOffset = offset;
		for (int i = 0, n = tabStrip.getChildCount(); i < n; i++) {
			// The selected state lets state-list text colours or backgrounds on a tab follow the
			// page.
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		tabStrip.invalidate();
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			// Keeps the selected tab centred as far as the row allows.
			int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
			scrollTo(x, 0);
		}
	}

	void drawIndicator(Canvas canvas) {
		View tab = tabStrip.getChildAt(selectedPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabStrip.getChildAt(selectedPosition + 1);
		// With offset 0, or no next tab, the indicator sits exactly under the selected tab.
		// Example: tab 0..100, next tab 100..220 and offset 0.5 give left 50 and right 160.
		if (selectionOffset > 0 && next != null) {
			left += selectionOffset * (next.getLeft() - left);
			right += selectionOffset * (next.getRight() - right);
		}
		int height = tabStrip.getHeight();
		// Bar of indicatorHeight pixels along the bottom edge of the strip.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page on the left of the scroll and positionOffset the share of the
			// next page shown, which matches what select expects.
			select(position, positionOffset);
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// While dragging or settling, onPageScrolled moves the indicator.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				select(position, 0);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Stored before forwarding, so onPageSelected calls that follow see the new state.
			scrollState = state;
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};
}
