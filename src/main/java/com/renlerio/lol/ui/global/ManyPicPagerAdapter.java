/*
 * Shows banners in a pager, three per page. setBanners copies the data and grows a pool of
 * ImageViews to one per banner. instantiateItem builds each page once from the pool views at
 * positions position*3 to position*3+2, loads their photos and caches the layout. Tapping an image
 * passes its BannerBean to ParseXSObj.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.manager.ParseXSObj;

import java.util.ArrayList;

public class ManyPicPagerAdapter extends PagerAdapter implements
		View.OnClickListener {
	Context context;
	ImageLoader imageLoader;
	ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	ArrayList<BannerBean> banners = new ArrayList<BannerBean>();
	/**
	 * perPage is the number of banners per page, and itemCount is the size of the banner list.
	 */
	int perPage = 3, itemCount, padding;
	ParseXSObj parser;

	public ManyPicPagerAdapter(Context context) {
		super();
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		padding = context.getResources().getDimensionPixelSize(
				R.dimen.global_icon_padding);
	}

	public final void setBanners(ArrayList<BannerBean> data) {
		if (data != null) {
			banners.clear();
			banners.addAll(data);
			itemCount = banners.size();

			// The pool only grows; for example, 5 existing views and 7 banners add 2 more.
			int t = itemCount - imageViews.size();
			for (; t > 0; t--) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(padding, padding, padding, padding);
				imageViews.add(iv);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// For example, 7 banners give ceil(7/3) = 3 pages.
		return (int) Math.ceil(itemCount / (double) perPage);
	}

	LinearLayout.LayoutParams layoutParams;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout;
		// Page 2, for example, covers indexes 6 to 8, clamped to itemCount, so 7 banners put only
		// index 6 on it.
		int index = position * perPage;
		int lastIndex = index + perPage;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
		}
		// Layouts are cached by page and re-added on each call; destroyItem only removes them from
		// the container.
		if (position < layouts.size()) {
			layout = layouts.get(position);
		} else {
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.news_pic_many, null);
			for (; index < itemCount && index < lastIndex; index++) {

				BannerBean bb = banners.get(index);
				ImageView iv = imageViews.get(index);
				if (iv != null) {
					layout.addView(iv, layoutParams);
					imageLoader.displayImage(bb.photoUrl, iv);

					iv.setTag(bb);
					iv.setOnClickListener(this);
				}
			}
			layouts.add(layout);
		}

		container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof BannerBean) {
			if (parser == null) {
				// The parser is created on the first tap and reused after that.
				parser = new ParseXSObj(context);
			}
			parser.dispatch(tag);
		}
	}
}
