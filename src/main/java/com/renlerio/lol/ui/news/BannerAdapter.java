/*
 * Pager adapter that creates one CENTER_CROP ImageView per banner entry and stores the banner
 * object on the view under R.id.tag_obj. It loads the banner's "pic" through the shared
 * ImageLoader. The adapter is the click listener for every page: it reads the tag back and passes
 * it to a ParseXSObj that is built on the first tap and reused after that.
 */
package com.renlerio.lol.ui.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.ParseXSObj;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯头部横幅: one image per banner of the portal "article" array, shown from its "pic" URL.
 * Tapping an image hands the banner's JSONObject to ParseXSObj.dispatch.
 */
public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
	Context context;
	JSONArray banners;
	ParseXSObj parser;

	public BannerAdapter(Context context, JSONArray banners) {
		super();
		this.context = context;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		// A null array gives zero pages, so the pager shows nothing.
		return banners == null ? 0 : banners.length();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		JSONObject banner = banners.optJSONObject(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// An entry that is missing or not an object leaves a null tag, and onClick then ignores
		// taps on that page.
		imageView.setTag(R.id.tag_obj, banner);
		imageView.setOnClickListener(this);
		// -1, -1 are MATCH_PARENT for width and height.
		container.addView(imageView, -1, -1);
		if (banner != null) {
			ImageLoader.getInstance().displayImage(banner.optString("pic"), imageView);
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return view == object;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag(R.id.tag_obj);
		if (obj != null) {
			if (parser == null) {
				parser = new ParseXSObj(context);
			}
			parser.dispatch(obj);
		}
	}
}
