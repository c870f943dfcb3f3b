/*
 * A pager adapter that shows one ImageView per BannerBean, loading the bean's photoUrl through the
 * ImageLoader singleton and tagging the view with its bean. Views are cached by page position and
 * reused when the pager asks for that position again. A tap hands the tagged object to a
 * ParseXSObj created on first use.
 */
package com.renlerio.support.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.manager.ParseXSObj;

import java.util.ArrayList;
import java.util.List;

public class BannerDefaultPagerAdapter extends PagerAdapter implements OnClickListener {
	/**
	 * Page source; getCount reports its size, and instantiateItem reads from it by position.
	 */
	ArrayList<BannerBean> banners = new ArrayList<BannerBean>();

	/**
	 * View cache indexed by page position; a null entry is a position not yet created.
	 */
	List<ImageView> views = new ArrayList<ImageView>();
	Context context;
	ImageLoader imageLoader;
	int count;
	int cachedViewCount;
	ParseXSObj parser;

	public BannerDefaultPagerAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in views so that position can reuse it.
		container.removeView((View) object);
	}

	/**
	 * This also refreshes count and cachedViewCount. instantiateItem compares positions against
	 * the current size of views.
	 */
	@Override
	public int getCount() {
		count = banners.size();
		cachedViewCount = views.size();
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position must be below banners.size(), as getCount reported.
		BannerBean bean = banners.get(position);
		ImageView imageView;
		// Views are reused by position. A new one is created and stored at its position when
		// position is at or beyond the cached views; any gap before it is padded with nulls.
		if (position >= views.size()) {
			imageView = createImageView();
			// Example: with 2 cached views and position 4, nulls fill indexes 2 and 3, and the new
			// view lands at 4.
			while (views.size() < position) {
				views.add(null);
			}
			views.add(imageView);
		} else {
			imageView = views.get(position);
			if (imageView == null) {
				imageView = createImageView();
				views.set(position, imageView);
			}
		}
		
		imageView.setTag(R.id.tag_obj, bean);

		imageView.setOnClickListener(this);
		imageLoader.displayImage(bean.photoUrl, imageView);
		// A reused view must already have been detached by destroyItem, since adding a view that
		// still has a parent throws.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag(R.id.tag_obj);

		// Any non-null tag is dispatched, not only BannerBean.
		if (obj != null) {
			if (parser == null) {
				parser = new ParseXSObj(context);
			}
			parser.dispatch(obj);
		}
	}

}
