/*
 * Binds each JSONObject of a visitor array to a row of the post item layout. username goes to the
 * title view, gameroom to the content view, gamenick to the comment-count view, and the icon URL
 * is loaded into the image view. Missing keys show as empty text because optString is used.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestListAdapter extends MyBaseAdapter {

	private Activity activity;
	/**
	 * Rounded corners of radius 10; the default rectangle image is shown when the icon URL is
	 * empty or loading fails.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.defalut_rect_bg).showImageOnFail(R.drawable.defalut_rect_bg)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	public GuestListAdapter(Activity context, JSONArray object) {
		activity = context;
		// dataArray is the inherited field the base adapter reads items from; GuestListActivity
		// appends later pages to it through addItems.
		dataArray = object;
	}

	@Override
	public final View getItemView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; otherwise its holder comes from
		// the tag, so findViewById runs once per row view.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.listview_item_post, null);
			holder = new ViewHolder();
			holder.usernameView = (TextView) view.findViewById(R.id.tv_post_title);
			holder.gameroomView = (TextView) view.findViewById(R.id.tv_post_content);
			holder.gamenickView = (TextView) view.findViewById(R.id.tv_comment_count);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_post_main_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		JSONObject obj = (JSONObject) getItem(position);
		holder.gameroomView.setText(obj.optString("gameroom"));
		holder.usernameView.setText(obj.optString("username"));
		holder.gamenickView.setText(obj.optString("gamenick"));
		imageLoader.displayImage(obj.optString("icon"), holder.iconView, displayOptions);

		return view;
	}

	private class ViewHolder {
		public ImageView iconView;
		public TextView usernameView;
		public TextView gameroomView;
		public TextView gamenickView;

		private ViewHolder() {
		}
	}
}
