/*
 * Rebuilds a RadioGroup of borderless, weighted tabs from a titles array, one RadioButton per
 * title. The group keeps at most one tab checked. Its checked-change listener is the one passed to
 * setTabOnClickListener, and setTabTitles detaches it while rebuilding, so a rebuild never reaches
 * it.
 */
package com.renlerio.support.slidingtab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Scrollable row of radio tabs. Each tab's id is its index, so the checked id handed to the
 * listener is the position of the tab.
 */
public class SlidingTabs extends HorizontalScrollView {
	final RadioGroup group;
	/**
	 * Kept so that setTabTitles can reattach it after rebuilding.
	 */
	RadioGroup.OnCheckedChangeListener listener;
	final int tabPadding;

	public SlidingTabs(Context context) {
		this(context, null);
	}

	public SlidingTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabPadding = (int) (12 * getResources().getDisplayMetrics().density);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		group = new RadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setDividerPadding(tabPadding / 2);
		setDividerColors(0x1F000000);
		addView(group, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setTabOnClickListener(RadioGroup.OnCheckedChangeListener listener) {
		this.listener = listener;
		group.setOnCheckedChangeListener(listener);
	}

	/**
	 * Replaces the tabs and checks the first one without telling the listener.
	 */
	public void setTabTitles(String[] titles) {
		group.setOnCheckedChangeListener(null);
		group.clearCheck();
		group.removeAllViews();
		// The first matching state wins, so the empty set listed last is the default: checked tabs
		// are blue, all others gray.
		ColorStateList textColors = new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { 0xFF33B5E5, Color.GRAY });
		for (int i = 0; i < titles.length; i++) {
			RadioButton tab = new RadioButton(getContext());
			// Ids start at 0 and follow the title order, so check(0) checks the first title.
			tab.setId(i);
			// A transparent drawable hides the radio circle and leaves only the text.
			tab.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(textColors);
			tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
			tab.setText(titles[i]);
			// Weight 1 shares the spare width evenly among the tabs.
			group.addView(tab, new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		if (titles.length > 0) {
			group.check(0);
		}
		// Returns to the start of the row, since the old scroll position may not fit the new tabs.
		scrollTo(0, 0);
		group.setOnCheckedChangeListener(listener);
	}

	public View getTabView(int position) {
		// The index is the tab's position; outside that range getChildAt returns null.
		return group.getChildAt(position);
	}

	public void setDividerColors(int color) {
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(color);
		// At least 1 pixel wide, even below density 1.
		divider.setSize(Math.max(1, (int) getResources().getDisplayMetrics().density), 0);
		group.setDividerDrawable(divider);
		group.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}
}
