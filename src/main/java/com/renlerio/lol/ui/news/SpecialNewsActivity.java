/*
 * Shows the articles of one topic. The topic id comes from the "specialID" extra, and onRefresh
 * fetches Portal/p_detail_spec/id/<id>. The response sets the title bar and passes its "article"
 * array to bindArticles. Pull-to-refresh works only from the top, and reaching the end loads
 * nothing more. Requests share a fixed tag, and onStop cancels them and stops the image loader.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialNewsActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		OnLastItemVisibleListener, OnRefreshListener<ListView> {
	
	PullToRefreshListView refreshList;
	ListView listView;
	NewsAdapter adapter;
	
	private RequestQueue requestQueue;
	private ImageLoader imageLoader5;
	
	private String specialId;
	private ParseXSObj parseXSObj;
	private String requestTag = "SpecialNewsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_special_news, 0, 0);
		setTitleBarTexts("返回", "专题", null);
		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
		refreshList.setMode(Mode.PULL_FROM_START);
		refreshList.setOnRefreshListener(this);
		refreshList.setOnLastItemVisibleListener(this);
		// Scroll and click listeners go on the inner ListView, while refresh and end-of-list
		// callbacks go on the wrapper.
		listView = refreshList.getRefreshableView();
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		Intent intent = getIntent();
		specialId = intent.getStringExtra("specialID");
		
		imageLoader5 = ImageLoader.getInstance();
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		
		// The first load takes the same path as a pull-to-refresh.
		onRefresh(refreshList);
	}

	// 首次收到专题文章时创建并绑定适配器
	private void bindArticles(JSONArray articles) {
		// The adapter is built from the first response. Later refreshes give it their articles.
		if (adapter == null)
			adapter = new NewsAdapter(this, articles);
		else {
			adapter.setDataArray(articles);
			adapter.notifyDataSetChanged();
		}
		if (listView.getAdapter() == null)
			listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parseXSObj == null)
			parseXSObj = new ParseXSObj(this);
		// Any clicked item is handed to ParseXSObj, which is built on the first click and then
		// reused.
		parseXSObj.dispatch(parent.getItemAtPosition(position));
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Nothing is requested when there is no topic id.
		if (!TextUtils.isEmpty(specialId)) {
			Request request = new BaseObjRequest(
					GlobleVar.buildUrl("Portal/p_detail_spec/id/" + specialId),
					new Response.Listener() {
						@Override
						public void onResponse(Object result) {
							JSONObject object = (JSONObject) result;
							// The refresh indicator stops on every response, before the null
							// check; the title falls back to 专题 when the response has none.
							refreshList.onRefreshComplete();
							if (object != null) {
								setTitleBarTexts("返回",
										object.optString("title", "专题"), null);
								bindArticles(object.optJSONArray("article"));
							}
						}
					}, null);
			requestQueue.add(request.setTag(requestTag));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	protected void onStart() {
		refreshList.demo();
		super.onStart();
	}

	@Override
	protected void onStop() {
		requestQueue.cancelAll(requestTag);
		imageLoader5.stop();
		super.onStop();
	}
}
