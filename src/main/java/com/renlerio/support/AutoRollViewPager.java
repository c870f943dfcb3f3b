/*
 * A relative layout holding an injected pager and a row of dot images. Selecting a page swaps the
 * old dot back to the default image and marks the new one. Tapping a view tagged with a BannerBean
 * hands that bean to a ParseXSObj that is created on first use.
 */
package com.renlerio.support;

import android.content.Context;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.lib.basic.source.SmoothViewPager;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.manager.ParseXSObj;

public class AutoRollViewPager extends RelativeLayout implements OnPageChangeListener, OnClickListener {
	int currentIndex;

	private Context context;

	@InjectView(R.id.vp)
	SmoothViewPager vp;
	@InjectView(R.id.ll)
	LinearLayout ll;

	private ParseXSObj parseObj;
	private boolean attached;

	protected AutoRollViewPager() {
		super(null);
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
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
		((ImageView) ll.getChildAt(currentIndex)).setImageResource(R.drawable.circle_defalt);
		((ImageView) ll.getChildAt(position)).setImageResource(R.drawable.circle_select);
		// Recording the selection lets the next change reset the right dot. Both indexes must be
		// existing children of ll.
		currentIndex = position;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag(R.id.tag_obj);
		if (obj != null && obj instanceof BannerBean) {
			// Created once, then reused for every later banner tap.
			if (parseObj == null) {
				parseObj = new ParseXSObj(context);
			}
			parseObj.dispatch(obj);
		}
	}
	
	/**
	 * Writes the width straight into the pager's current layout params.
	 */
	public void setWidth(int arg0) {
		vp.getLayoutParams().width =arg0;
	}
}
