/*
 * Lists a conversation held as a JSON array. Each row's view type depends on whether its
 * "from_username" equals the username given to the constructor (type 0) or not (type 1).
 * getItemView takes the holder for that type from the recycled view's tag and fills in the row's
 * "date" and "content".
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAdapter extends MyBaseAdapter {

	private String username;
	/**
	 * Rounded corners of radius 10, a shared placeholder for empty or failed image URIs, and disk
	 * caching.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.empth_view_group_item)
			.showImageOnFail(R.drawable.empth_view_group_item).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();
	private Activity activity;

	public ChatAdapter(Activity activity, JSONArray array, String username) {
		this.activity = activity;
		this.dataArray = array;
		this.username = username;
	}

	@Override
	public int getItemViewType(int position) {
		JSONObject obj = this.dataArray.optJSONObject(position);
		// username must be non-null, and position must index a JSON object in the array, otherwise
		// obj is null.
		return username.equals(obj.optString("from_username")) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public final View getItemView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Object holder;
		if (convertView == null) {
			holder = null;
			activity.getLayoutInflater();
		} else {
			// The holder for a recycled row is stored in the view's tag.
			holder = convertView.getTag();
		}
		JSONObject obj = dataArray.optJSONObject(position);
		if (type == 0) {
			ViewHolderHe holderHe = (ViewHolderHe) holder;
			holderHe.date.setText(obj.optString("date"));
			holderHe.message.setText(obj.optString("content"));
		} else if (type == 1) {
			ViewHolderMe holderMe = (ViewHolderMe) holder;
			holderMe.date.setText(obj.optString("date"));
			holderMe.message.setText(obj.optString("content"));
		}

		return convertView;
	}

	/**
	 * Holder for type 0 rows, the messages whose sender is the adapter's username.
	 */
	static class ViewHolderHe {
		TextView date;
		TextView message;
	}

	/**
	 * Holder for type 1 rows, the messages from any other sender.
	 */
	static class ViewHolderMe {
		TextView date;
		TextView message;
	}
}
