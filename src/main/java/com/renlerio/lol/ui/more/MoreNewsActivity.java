/*
 * Lists news saved in the local database and lets the user open or delete it. onResume starts
 * LoadDBData, which queries NewsDao in the background, turns each row into a JSON list item and
 * then sets newsList and the adapter together, so list positions match rows. A tap hands the item
 * to ParseXSObj. A long press asks for confirmation, and ConfirmDeleteClick deletes the row at
 * that position and reloads the list.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.news.NewsAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	
	ListView listView;
	
	private ParseXSObj xsObjParser;
	
	NewsAdapter newsAdapter;

	/**
	 * Rows behind the current adapter, in the same order. It is replaced on every load and read by
	 * ConfirmDeleteClick by position.
	 */
	List<NewsDB> newsList;
	
	NewsDao newsDao;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lol_btn_back:
			finish();
			break;
		default:
			break;
		}
		// The base class still sees every click after the back button has been handled here.
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initLayout(R.layout.activity_news_main, R.layout.lol_news_item, 0);
		this.setTitleBarTexts("返回", "新闻收藏",null);
		listView = (ListView) findViewById(R.id.lv_notice);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		this.findViewById(R.id.lol_btn_back).setOnClickListener(this);
		// getDaoSession must run first because the next line reads daoSession.
		getDaoSession(this);
		newsDao = daoSession.getNewsDao();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsAdapter adapter = (NewsAdapter) listView.getAdapter();
		
		if (xsObjParser == null) {
			// The parser is created on the first tap and reused for every later one.
			xsObjParser = new ParseXSObj(this);
		}
		xsObjParser.dispatch(adapter.getItem(position));
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// optString falls back to an empty title, so an empty object from a bad row still shows
		// the dialog.
		JSONObject item = (JSONObject) listView.getAdapter().getItem(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("将要删除新闻：");
		builder.setMessage(item.optString("title", ""));
		// The positive button carries the cancel action and the negative button the delete.
		builder.setPositiveButton("取消", new CancelDeleteClick(this));
		builder.setNegativeButton("确定", new ConfirmDeleteClick(this, position));
		builder.show();
		return true;
	}
	
	@Override
	protected void onResume() {
		// The list is reloaded on every resume, so news saved or removed elsewhere shows up.
		super.onResume();
		(new LoadDBData(this)).execute();
	}
	
	/**
	 * "取消" of the delete dialog: closes it and keeps the saved news.
	 */
	static class CancelDeleteClick implements DialogInterface.OnClickListener {
		final MoreNewsActivity activity;

		CancelDeleteClick(MoreNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * "确定" of the delete dialog: removes the saved row at the long-pressed position and reloads
	 * the list.
	 */
	static class ConfirmDeleteClick implements DialogInterface.OnClickListener {
		final MoreNewsActivity activity;
		final int position;

		ConfirmDeleteClick(MoreNewsActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The bounds check skips the delete when newsList is unset or shorter than the
			// position, but the list is still reloaded.
			if (activity.newsList != null && position < activity.newsList.size()) {
				activity.newsDao.delete(activity.newsList.get(position));
			}
			dialog.dismiss();
			(new LoadDBData(activity)).execute();
		}
	}

	/**
	 * Reads the saved news (NewsDB rows whose NewsData is the news JSON, not the read mark "0"),
	 * newest first, and shows them in the list.
	 */
	static class LoadDBData extends AsyncTask<Void, Void, JSONArray> {
		final MoreNewsActivity activity;
		List<NewsDB> rows;

		LoadDBData(MoreNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			// Only rows whose NewsData is not "0" are read, with the highest Id first.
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
			// Set on the UI thread together with the new adapter, so positions in newsList and the
			// list view stay in step.
			activity.newsList = rows;
			activity.newsAdapter = new NewsAdapter(activity, array);
			activity.listView.setAdapter(activity.newsAdapter);
		}
	}
}
