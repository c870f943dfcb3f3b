package com.renlerio.lol.ui.more;

import android.os.AsyncTask;

import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.news.NewsAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the saved news (NewsDB rows whose NewsData is the news JSON, not the read mark "0"),
 * newest first, and shows them in the list.
 */
class MoreNewsActivity$LoadDBData extends AsyncTask<Void, Void, JSONArray> {
	final MoreNewsActivity activity;
	List<NewsDB> rows;

	MoreNewsActivity$LoadDBData(MoreNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		rows = activity.newsDao.queryBuilder()
				.where(NewsDao.Properties.NewsData.notEq("0"))
				.orderDesc(NewsDao.Properties.Id).list();
		JSONArray array = new JSONArray();
		for (NewsDB row : rows) {
			try {
				array.put(new JSONObject(row.getNewsData()));
			} catch (JSONException e) {
				// A row that is not valid JSON still takes its place, so positions match rows.
				array.put(new JSONObject());
			}
		}
		return array;
	}

	@Override
	protected void onPostExecute(JSONArray array) {
		activity.newsList = rows;
		activity.newsAdapter = new NewsAdapter(activity, array);
		activity.listView.setAdapter(activity.newsAdapter);
	}
}
