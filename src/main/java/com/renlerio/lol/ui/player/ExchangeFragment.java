/*
 * Shows one of two pull-to-refresh lists chosen by the "type" argument: exchange items for type 0,
 * or the user's exchange history for type 1. onActivityCreated calls onRefresh, which resets the
 * page and queues a Volley request. The static listener classes end the refresh spinner and pass
 * the parsed JSON array to showExchangeList, which rebuilds the adapter. Reaching the last item
 * loads the next history page, and tapping an exchange item opens it in WebViewActivity with the
 * session id put into its url. onAttach must run before onCreate, since onCreate reads the session
 * through the stored context.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.ExchangeAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFragment extends BasePTRListFragment {

	ListView listView;
	Context context;
	ExchangeAdapter adapter;
	/**
	 * 0 means the exchange list and 1 means history; any other value issues no request and gives
	 * no click behaviour.
	 */
	int type = 0;
	/**
	 * 1-based page number; only history requests put it in the url.
	 */
	int page = 1;
	/**
	 * Must match the tag set on the requests this fragment issues, so that onDestroyView can
	 * cancel them.
	 */
	String requestTag;
	String sessionId;
	RequestQueue requestQueue;
	ArrayMap<String, String> params;

	/**
	 * 显示兑换列表，兑换页中缺少的金币兑换项和提现项会被补上
	 * */
	void showExchangeList(JSONArray jsonArray) {
		// A null array comes from a response without the expected list; nothing is shown except
		// the toast.
		if (jsonArray == null) {
			AppManager.getInstance().showToast("数据错误，稍后再试");
		} else {
			try {
				// The missing-item checks below are plain substring searches over this serialized
				// text, so any occurrence of the path counts as present.
				String string = new Gson().toJson(jsonArray);
				switch (type) {
				case 0:
					if (!string.contains("duihuan/jinbi2xdd")) {
						JSONObject jsonObject2 = createCoinConvertItem();
						if (jsonObject2 != null) {
							// If createCoinConvertItem failed it returns null, and the item is
							// then skipped.
							jsonArray.put(jsonObject2);
						}
					}
					if (!string.contains("duihuan/xdd2alipay")) {
						String url = "http://x.appsite.example/duihuan/xdd2alipay/?sid=_SID_";
						JSONObject jsonObject2 = new JSONObject();
						jsonObject2.put("url", url);
						jsonObject2.put("title", "金币提现");
						jsonArray.put(jsonObject2);
					}
					break;
				default:
					break;
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Later pages are appended after the items the current adapter already holds. For
			// example, 10 shown items plus 10 new ones give a 20-item list, old items first. Page
			// 1 always replaces the list.
			if (page > 1 && adapter != null) {
				JSONArray merged = new JSONArray();
				for (int i = 0; i < adapter.getCount(); i++) {
					merged.put(adapter.getItem(i));
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					merged.put(jsonArray.opt(i));
				}
				jsonArray = merged;
			}
			adapter = null;
			// A new adapter is built on each call instead of updating the old one, so the merge
			// above is what keeps earlier pages.
			adapter = new ExchangeAdapter(context, jsonArray);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 模拟一个金币-小豆豆兑换项目
	 * */
	static JSONObject createCoinConvertItem() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject
					.put("ico",
							"http://att.img.appsite.example/custom/20140928/b/5427d0b3b0792.png");
			jsonObject.put("url",
					"http://x.appsite.example/duihuan/jinbi2xdd?sid=_SID_");
			jsonObject.put("title", "积分兑换金币");
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	private void requestHistory() {
		// Without a session id no request is made, and the user only sees the toast.
		if (TextUtils.isEmpty(sessionId)) {
			AppManager.getInstance().showToast("数据错误，稍后再试");
			return;
		}
		params.clear();
		params.put("sid", sessionId);
		// The page number goes into the path: page 3 gives "duihuan_list/3?", and sid is then
		// added through the builder's params.
		String url = "duihuan_list/" + page + "?";
		url = GlobleVar.buildSdkUrlWithParams(url, params);
		BaseObjRequest request = new BaseObjRequest(url,
				new HistoryListener(this), new RefreshErrorListener(this));
		// Same tag as requestTag for type 1, so onDestroyView cancels this request.
		request.setTag("historyRequest");
		requestQueue.add(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		switch (type) {
		case 0:
			requestTag = "exchargeRequest";
			break;
		case 1:
			requestTag = "historyRequest";
			break;
		default:
			break;
		}
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		// requestQueue must be assigned before this call, because onRefresh adds the first request
		// to it.
		onRefresh(pullToRefreshListView);
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so that context is set by the time onCreate reads the session
		// through it.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() must be non-null here; a missing "type" key falls back to the exchange
		// list.
		type = getArguments().getInt("type", 0);
		sessionId = UserManager.getInstance(context.getApplicationContext())
				.getSid();
		params = new ArrayMap<String, String>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		requestQueue.cancelAll(requestTag);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getAdapter().getItem(position);
		// Only exchange-list items open a page; history rows ignore taps.
		if (object != null && object instanceof JSONObject && type == 0) {
			JSONObject jsonObject = (JSONObject) object;
			if (jsonObject != null) {
				String url = jsonObject.optString("url").replace("_SID_",
						sessionId);
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", jsonObject.optString("title"));
				if (url.contains("duihuan/xdd2alipay")) {
					// The withdrawal item is flagged with needPW = 1 for the web page activity.
					intent.putExtra("needPW", 1);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// The page is bumped for either type, but only history loads more. For type 0 the counter
		// just goes unused until onRefresh sets it back to 1.
		page += 1;
		switch (type) {
		case 0:
			break;
		case 1:
			requestHistory();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes showExchangeList replace the list instead of appending to it.
		page = 1;
		switch (type) {
		case 0:
			BaseObjRequest request0 = new BaseObjRequest(
					GlobleVar.buildUrl("Portal/p_jifenqiangduihuanlist"),
					new ExchangeListListener(this), new RefreshErrorListener(this));
			request0.setTag("exchargeRequest");
			requestQueue.add(request0);
			break;
		case 1:
			requestHistory();
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull-down refresh only; further pages come from onLastItemVisible instead of a pull-up.
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDivider(getResources()
				.getDrawable(R.drawable.simple_divider));
	}

	/**
	 * Static and holding an explicit fragment reference instead of being an inner class.
	 */
	static class ExchangeListListener implements Response.Listener {
		final ExchangeFragment fragment;

		ExchangeListListener(ExchangeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onResponse(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			// The spinner is stopped before any check, so it ends on every outcome.
			fragment.pullToRefreshListView.onRefreshComplete();
			if (jsonObject == null) {
				ExchangeFragment.showToast("数据错误，稍后再试");
				return;
			}
			// optJSONArray gives null when "article" is missing, and showExchangeList then shows
			// the error toast.
			fragment.showExchangeList(jsonObject.optJSONArray("article"));
		}
	}

	static class HistoryListener implements Response.Listener {
		final ExchangeFragment fragment;

		HistoryListener(ExchangeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onResponse(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			fragment.pullToRefreshListView.onRefreshComplete();
			if (jsonObject == null) {
				ExchangeFragment.showToast("数据错误，稍后再试");
				return;
			}
			JSONArray jsonArray;
			try {
				// History rows sit under root.duihuan; either key missing throws and is reported
				// as a data error.
				jsonArray = jsonObject.getJSONObject("root").getJSONArray(
						"duihuan");
			} catch (JSONException e1) {
				ExchangeFragment.showToast("数据错误，稍后再试");
				e1.printStackTrace();
				return;
			}
			fragment.showExchangeList(jsonArray);
		}
	}

	/** A failed list request ends the refresh and says so, as an empty answer does. */
	static class RefreshErrorListener implements Response.ErrorListener {
		final ExchangeFragment fragment;

		RefreshErrorListener(ExchangeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onErrorResponse(VolleyError error) {
			fragment.pullToRefreshListView.onRefreshComplete();
			ExchangeFragment.showToast("数据错误，稍后再试");
		}
	}
}
