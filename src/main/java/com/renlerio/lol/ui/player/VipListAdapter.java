/*
 * Renders a JSONArray of entries as one-line rows showing subject and price, reusing each row view
 * through a ViewHolder kept in its tag.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipListAdapter extends MyBaseAdapter {
	
	private Activity activity;

	public VipListAdapter(Activity activity, JSONArray data) {
		this.activity = activity;
		this.dataArray = data;
	}

	@Override
	public final View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listitem_vip, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.lv_vip_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 1 is painted red as the default selection, and every other row is reset to
		// transparent so a recycled view does not keep an earlier click highlight.
		if(position == 1){
			convertView.setBackgroundColor(Color.RED);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		Object obj = getItem(position);
		// Assumes each entry is a JSONObject; optString gives an empty string for missing keys,
		// e.g. {"subject":"A","price":"30"} shows "A ￥30元".
		JSONObject data = (JSONObject)obj;
		holder.text.setText(data.optString("subject") + " ￥" + data.optString("price") + "元");
		return convertView;
	}
	
	private class ViewHolder {
		TextView text;
	}
}
