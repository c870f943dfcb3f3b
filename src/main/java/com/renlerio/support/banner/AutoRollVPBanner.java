/*
 * A relative layout that inflates a pager and a dot row, binds them with ButterKnife, and
 * highlights the dot of the selected page. setPagerAdapter must be called after construction. It
 * installs the given adapter, or a BannerDefaultPagerAdapter when given null, registers this as
 * the page listener, and adds dots until there is one per page.
 */
package com.renlerio.support.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.source.AutoScrollViewPager;
import com.renlerio.lol.R;

import java.util.ArrayList;

/**
 * 自动滚动的viewpager显示，包含点指示器
 */
public class AutoRollVPBanner extends RelativeLayout implements OnPageChangeListener {
	/**
	 * Index of the dot currently shown as selected; it starts at page 0.
	 */
	int currentIndex = 0;

	/**
	 * Page count read from the adapter in setPagerAdapter.
	 */
	int itemCount;

	private PagerAdapter adapter;

	private ArrayList<ImageView> indicators;

	private Context context;

	@InjectView(R.id.vp)
	AutoScrollViewPager vp;
	@InjectView(R.id.ll)
	LinearLayout ll;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With no pages there are no dots to update, so selection events are ignored.
		if (itemCount > 0) {
			((ImageView) ll.getChildAt(currentIndex)).setImageResource(R.drawable.circle_defalt);
			((ImageView) ll.getChildAt(position)).setImageResource(R.drawable.circle_select);
			currentIndex = position;
		}
	}

	public AutoRollVPBanner(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.autorollviewpager, this);
		// Injection must follow the inflate so that vp and ll exist.
		ButterKnife.inject(this);
	}

	public void setPagerAdapter(PagerAdapter adapter) {
		if (adapter==null) {
			adapter = new BannerDefaultPagerAdapter(context);
			vp.setAdapter(adapter);
			
			vp.setOnPageChangeListener(this);
		}
		else {
			vp.setAdapter(adapter);
		}
		
		// Reading back from the pager picks up the default adapter in the null case, since that
		// branch only reassigned the parameter.
		this.adapter = vp.getAdapter();
		itemCount = this.adapter.getCount();
		if (indicators == null) {
			indicators = new ArrayList<ImageView>(itemCount);
		}

		// Dots are only ever added, never removed. Example: 3 existing dots and a 5-page adapter
		// add 2 more, while a later 2-page adapter keeps all 5.
		int startSize = indicators.size();
		for (int i = 0; i < itemCount; i++) {
			if (i >= startSize) {
				ImageView indicator = new ImageView(context);
				indicator.setImageResource(R.drawable.circle_defalt);
				ll.addView(indicator);
				indicators.add(indicator);
			}
		}
		indicators.trimToSize();
		vp.setOnPageChangeListener(this);
	}
}
