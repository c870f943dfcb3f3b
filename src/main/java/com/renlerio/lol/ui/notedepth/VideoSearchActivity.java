/*
 * Looks up videos on a remote video API for a search key and hands the one the user taps back to
 * the calling activity as intent extras. onCreate takes the key from the "video_tag" extra,
 * falling back to "LOL", and starts a user-name search. search builds the URL for a type and
 * queues a request: parseBody turns the "videos" array into YouKuVideo objects, and
 * deliverResponse either fills the list or, when page 1 yields null, moves on to the next type.
 * Reaching the last row asks for the next page with the type kept in searchType. All requests
 * share requestTag so that onStop can cancel them.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.YouKuVideo;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.adapter.YouKuAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VideoSearchActivity extends BaseActivity implements
		OnItemClickListener, OnLastItemVisibleListener {

	YouKuAdapter adapter;
	/**
	 * When a first page comes back null the next type is tried: user (3) gives 1 (tag), then 2
	 * (keyword), then 0, and search(0) returns, so the chain stops.
	 */
	final int typeTag = 1, typeKeyword = 2, typeUser = 3;
	/**
	 * Query strings from Utils.buildQuery are appended directly after the trailing "?" here or
	 * after the by_tag/by_keyword file names.
	 */
	final String apiBaseUrl = "https://openapi.youku.com/v2", userVideosUrl = apiBaseUrl
			+ "/videos/by_user.json?",
			searchVideoUrl = apiBaseUrl + "/searches/video/";
	/**
	 * Sent as client_id with every request.
	 */
	final String clientId = "YOUR_YOUKU_CLIENT_ID";
	ListView listView;
	PullToRefreshListView pullToRefreshListView;
	EditText searchEdit;
	ImageButton searchButton;
	String searchKey;
	String requestTag;
	RequestQueue requestQueue;
	/**
	 * Page numbers start at 1. Page 1 means a fresh result set, so deliverResponse replaces the
	 * adapter data and the fallback chain may run.
	 */
	int page = 1;
	/**
	 * Type of the last request sent; later pages and the fallback chain follow it.
	 */
	int searchType = typeTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_video_search);

		setTitleBarTexts("返回", "选择视频", null);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		// Pull gestures are off, so further pages come only through onLastItemVisible.
		pullToRefreshListView.setMode(Mode.DISABLED);
		pullToRefreshListView.setOnLastItemVisibleListener(this);

		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		Intent intent = getIntent();
		if (intent != null)
			searchKey = intent.getStringExtra("video_tag");
		if (TextUtils.isEmpty(searchKey))
			searchKey = "LOL";
		// Time since boot gives this activity instance its own tag, so onStop cancels only its own
		// requests on the shared queue.
		requestTag = String.valueOf(SystemClock.elapsedRealtime());
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		search(typeUser);

	}

	final void search(int type) {
		// A type of 0 ends the fallback chain without sending anything.
		if (type == 0)
			return;
		searchType = type;
		// Holds three entries: client_id, page and one search field.
		ArrayMap<String, String> params = new ArrayMap<String, String>(5);
		params.put("client_id", clientId);
		params.put("page", page + "");
		String requestUrl;

		switch (type) {
		case typeTag:
			params.put("tag", searchKey);
			requestUrl = searchVideoUrl + "by_tag.json?"
					+ Utils.buildQuery(params);
			break;
		case typeKeyword:
			params.put("keyword", searchKey);
			requestUrl = searchVideoUrl + "by_keyword.json?"
					+ Utils.buildQuery(params);
			break;
		case typeUser:
			params.put("user_name", searchKey);
			requestUrl = userVideosUrl + Utils.buildQuery(params);
			break;
		// Any unknown type is treated as a keyword search.
		default:
			params.put("keyword", searchKey);
			requestUrl = searchVideoUrl + "by_keyword.json?"
					+ Utils.buildQuery(params);
			break;
		}

		Request<?> request = new ObjectRequest(requestUrl) {

			@Override
			public final Object parseBody(String body) {
				JsonParser parser = new JsonParser();
				JsonArray jsonArray = null;
				ArrayList<YouKuVideo> list = null;
				try {
					// A missing "videos" member gives a null array. Gson then yields null, so
					// parseBody returns null and a page-1 response sets off the fallback.
					jsonArray = parser.parse(body).getAsJsonObject()
							.getAsJsonArray("videos");

					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<YouKuVideo>>() {
					}.getType();
					list = gson.fromJson(jsonArray, listType);

					// An empty list is returned as is. Because it is not null, it does not set off
					// the fallback.
					if (list == null || list.isEmpty())
						return list;
					for (YouKuVideo youKuVideo : list) {
						youKuVideo.parse();
					}
					list.trimToSize();
				} catch (JsonSyntaxException e) {
					// Malformed JSON leaves list null, so the response counts as no result.
					e.printStackTrace();
				}

				return list;
			}

			@Override
			protected final void deliverResponse(Object data) {
				if (data == null) {
					// nothing on the first page: try the next search type
					if (page == 1) {
						search(searchType == typeKeyword ? 0 : searchType % 3 + 1);
					}
					return;
				}
				@SuppressWarnings("unchecked")
				ArrayList<YouKuVideo> list = (ArrayList<YouKuVideo>) data;
				if (list != null && !list.isEmpty()) {
					// The first non-empty result creates the adapter. After that, page 1 replaces
					// its data and later pages append to it.
					if (adapter == null) {
						adapter = new YouKuAdapter(VideoSearchActivity.this,
								list);
						listView.setAdapter(adapter);
					} else {
						if (page == 1)
							adapter.setData(list);
						else
							adapter.addData(list);
					}
				}
				list.clear();
			}

		};

		// The shared tag lets onStop cancel every request this screen has queued.
		request.setTag(requestTag);
		requestQueue.add(request);

	}

	@Override
	protected void onStop() {
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		// Ignores rows whose item is null or is not a video, such as header or footer rows.
		if (object == null || !(object instanceof YouKuVideo))
			return;
		YouKuVideo youKuVideo = (YouKuVideo) object;

		Intent intent = new Intent();
		intent.putExtra("url", youKuVideo.link);
		intent.putExtra("title", youKuVideo.title);
		intent.putExtra("id", youKuVideo.id);
		intent.putExtra("pic", youKuVideo.thumbnail);
		intent.putExtra("user_id", youKuVideo.thumbnail);
		intent.putExtra("user_name", youKuVideo.thumbnail);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLastItemVisible() {
		// Every extra page is requested with the same search type as the first page.
		page += 1;
		// With page above 1, a null result is ignored instead of switching to another search type.
		search(searchType);
	}

	@Override
	protected final void checkOtherClick(View view) {
		switch (view.getId()) {
		case R.id.search_button:
			searchKey = searchEdit.getText() + "";
			if (!TextUtils.isEmpty(searchKey)) {
				// Resets to page 1 so the new results replace the list and a null first page can
				// fall back again.
				page = 1;
				search(typeUser);
			}
			break;
		default:
			break;
		}
	}

}
