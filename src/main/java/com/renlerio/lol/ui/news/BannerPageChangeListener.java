package com.renlerio.lol.ui.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlerio.lol.R;

import org.json.JSONArray;

/**
 * Keeps the banner's dot indicators in step with the pager: the group gets one dot per banner,
 * and the dot of the selected page is highlighted.
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	LinearLayout indicatorGroup;
	int currentIndex;

	public BannerPageChangeListener(Context context, JSONArray banners, LinearLayout indicatorGroup) {
		this.indicatorGroup = indicatorGroup;
		indicatorGroup.removeAllViews();
		int count = banners.length();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(i == 0 ? R.drawable.circle_select : R.drawable.circle_defalt);
			indicatorGroup.addView(dot);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		((ImageView) indicatorGroup.getChildAt(currentIndex)).setImageResource(R.drawable.circle_defalt);
		((ImageView) indicatorGroup.getChildAt(position)).setImageResource(R.drawable.circle_select);
		currentIndex = position;
	}
}
