/*
 * Adapter for a list of JSON objects, each shown as its "content" text with an image loaded from
 * its "pic" URI. addItems appends each object of a JSONArray and refreshes the list. getView
 * reuses rows through ViewHolder, reserves image height from the size read out of the pic name,
 * and hands the URI to the shared ImageLoader.
 */
package com.renlerio.lol.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.basic.utils.Utils;
import com.lib.support.xlist.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaggeredAdapter extends BaseAdapter {
	boolean mIsFling;
	/**
	 * Whether Wi-Fi was connected when the list was last shown; WaterFallFragment sets it.
	 */
	boolean loaded;
	ArrayList<JSONObject> mItems = new ArrayList<JSONObject>();
	/**
	 * Display width used in getView to scale each image's height.
	 */
	int halfScreenWidth = (int) (AppManager.getInstance().screenWidth * 0.5f);
	/**
	 * Images fade in over 500 ms, are cached on disk only, and are downsampled by powers of two.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true)
	.displayer(new FadeInBitmapDisplayer(500))
	.cacheOnDisk(true)
	.cacheInMemory(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	public final void addItems(JSONArray array) {
		int A_JL = array.length();
		for (int i = 0; i < A_JL; i++) {
			// optJSONObject stores null for an entry that is not an object.
			mItems.add(array.optJSONObject(i));
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JSONObject imageInfo = (JSONObject) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_staggered_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.textview);
			holder.pic = (ScaleImageView) convertView
					.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(imageInfo.optString("content"));
		final int[] parseSizeFromName = Utils.parseSizeFromName(imageInfo.optString("pic"));
		if (parseSizeFromName[0] > 0 && parseSizeFromName[1] > 0) {
			// Keeps the aspect ratio at the scaled width: a 400 x 600 pic with halfScreenWidth 360
			// gives 600 * 360 / 400 = 540 px.
			int minimumHeight = parseSizeFromName[1] * halfScreenWidth / parseSizeFromName[0];
			holder.pic.setMinimumHeight(minimumHeight);
		} else {
			// 64 px fallback when either parsed dimension is 0 or below.
			holder.pic.setMinimumHeight(64);
		}
		// resetViewBeforeLoading blanks the recycled image so the old picture does not show while
		// the new one loads.
		ImageLoader.getInstance().displayImage(imageInfo.optString("pic"),
				holder.pic, displayOptions);
		return convertView;
	}

	static class ViewHolder {
		TextView content;
		ScaleImageView pic;
	}
}
