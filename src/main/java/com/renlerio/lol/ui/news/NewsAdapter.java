/*
 * Binds a JSON array of news to list rows that show title, icon, description, update time and read
 * count. The constructor loads the read-mark rows once, and getItemView then shows a "new" tag on
 * any of the first ten rows whose id is absent from them and greys the titles of those present.
 * Rows past the tenth, or any row when highlightRead is false, get a black title and no tag.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.common.MyBaseAdapter;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsAdapter extends MyBaseAdapter {
	public boolean highlightRead = true;
	private Resources resources;
	private List<NewsDB> newsDbList;
	
	/**
	 * The read marks are queried under the DBManager singleton's lock and kept as loaded here for
	 * the adapter's life.
	 */
	public NewsAdapter(Activity activity, JSONArray arr) {
		this.activity = activity;
		this.dataArray = arr;
		resources = activity.getResources();
		// The read marks: rows whose NewsData is "0", as the news screen writes them.
		synchronized (DBManager.getInstance()) {
			newsDbList = DBManager.getInstance().getDaoSession(0).getNewsDao().queryBuilder()
					.where(NewsDao.Properties.NewsData.eq("0")).list();
		}
	}
	/**
	 * Returns true only when the list is non-null and no row's NewsId equals from; a null list
	 * counts as found, so no "new" tag appears.
	 */
	private static boolean isNotInList(String from, List<NewsDB> _newsDbList) {
		if (_newsDbList != null) {
			for (NewsDB newsDB : _newsDbList) {
				if (TextUtils.equals(newsDB.getNewsId(), from)) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	@Override
	public final View getItemView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_news, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.news_icon);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.time = (TextView) convertView.findViewById(R.id.news_time);
			holder.desc = (TextView) convertView.findViewById(R.id.news_desc);
			holder.newTag = (TextView) convertView.findViewById(R.id.new_tag);
			holder.readNumber = (TextView) convertView
					.findViewById(R.id.news_has_read_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject data = (JSONObject) getItem(position);
		String id = data.optString("id");
		try {
			holder.title.setText(data.getString("title"));
			String newsIcon = data.getString("ico");
			// The icon's tag holds the URL last loaded into it, so a recycled row showing the same
			// URL skips reloading.
			Object imageTag = holder.icon.getTag();
			String tag = null;
			if (imageTag != null && ((imageTag instanceof String))) {
				tag = (String) imageTag;
			}
			if (TextUtils.isEmpty(tag) || !TextUtils.equals(newsIcon, tag)) {
				ImageLoader.getInstance().displayImage(newsIcon, holder.icon);
				holder.icon.setTag(newsIcon);
			}
			String des = data.optString("des");
			if (des != null && !des.equals("")) {
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(des);
			} else {
				holder.desc.setVisibility(View.GONE);
			}
			holder.time.setText("更新时间:" + data.optString("datetime"));
			holder.readNumber.setText("阅读：" + data.optString("viewnum"));
		} catch (Exception e) {
			// getString throws when title or ico is missing; the exception is printed and the read
			// styling below still runs.
			e.printStackTrace();
		}
		holder.title.setTextColor(resources.getColor(R.color.color_black));
		// Example: position 3 with an id missing from the read marks shows the tag and returns
		// early, while position 12 always ends with the tag hidden.
		if (highlightRead && position < 10) {
			if (isNotInList(id, newsDbList)) {
				holder.newTag.setVisibility(View.VISIBLE);
				holder.title.setTextColor(resources.getColor(R.color.color_black));
				return convertView;
			} else {
				holder.title.setTextColor(resources.getColor(R.color.color_font_ashen));
			}
		}
		holder.newTag.setVisibility(View.INVISIBLE);
		return convertView;
	}

	/**
	 * 定义View Holder对象
	 */
	private class ViewHolder {
		/**
		 * Row views found once at inflation and reused through the row view's tag.
		 */
		ImageView icon;
		TextView title;
		TextView time;
		TextView newTag;
		TextView desc;
		TextView readNumber;
	}
}
