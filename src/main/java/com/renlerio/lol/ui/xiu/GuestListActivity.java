/*
 * Shows the logged-in user's visitors page by page from user_pos_visiter, with a PullDownView
 * driving refresh and load-more through onRefresh and onLoadMore. The JSON array under root.user
 * either becomes a new GuestListAdapter on page 1 or is appended to the existing one. Tapping a
 * row opens that visitor's UserSpaceActivity. Without a sid the screen closes during onCreate.
 */
package com.renlerio.lol.ui.xiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.pulldownview.PullDownView.OnPullDownListener;
import com.renlerio.support.view.IPullDownDelegate;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestListActivity extends BaseActivity implements OnItemClickListener, OnPullDownListener, IPullDownDelegate {
	private Context context;
	String requestTag = "GuestListActivity";
	int page = 1;
	RequestQueue requestQueue;
	ListView listView;
	private UserManager userManager;
	@InjectView(R.id.pulldown_view)
	PullDownView mPullDownView;
	/**
	 * Reused for every request; cleared before sid is put so each URL carries only the current
	 * sid.
	 */
	private ArrayMap<String, String> params = new ArrayMap<String, String>();
	GuestListAdapter adapter;

	private void loadVisitors() {
		String sid = userManager.getSid();
		if (TextUtils.isEmpty(sid)) {
			showToast("未获取到用户标识，请重新打开本页");
			return;
		}
		params.clear();
		params.put("sid", sid);
		// For page 3 the path is user_pos_visiter/3? with sid appended by buildUrlWithParams.
		String urlString = GlobleVar.buildUrlWithParams("user_pos_visiter/" + page + "?", params);
		Request<JSONObject> objRequest = new BaseObjRequest(urlString, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				mPullDownView.hideFooter();
				if (obj == null) {
					showToast("数据异常，稍后再试");
					return;
				}
				try {
					JSONArray arrays = obj.getJSONObject("root").getJSONArray("user");
					// An empty result only toasts on page 1; the code below still runs, so page 1
					// installs an empty adapter.
					if (arrays == null || arrays.length() == 0) {
						if (page == 1) {
							showToast("暂无访问纪录！");
						}
						mPullDownView.hideFooter();
					}
					// Page 1 replaces the adapter and resets the header; later pages append,
					// creating the adapter only if none exists yet, and end the refresh state.
					if (page == 1) {
						adapter = new GuestListAdapter(GuestListActivity.this, arrays);
						listView.setAdapter(adapter);
						mPullDownView.resetHeader();
					} else {
						if (adapter == null) {
							adapter = new GuestListAdapter(GuestListActivity.this, arrays);
							listView.setAdapter(adapter);
						} else {
							adapter.addItems(arrays);
						}
						mPullDownView.finishRefresh();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据异常，稍后再试");
				}
			}
		});
		requestQueue.add(objRequest.setTag(requestTag));
	}

	@Override
	public final void onPullDownStateChanged(boolean enable) {
		mPullDownView.setScrollEnable(enable);
	}

	@Override
	public final void onRefresh() {
		page = 1;
		loadVisitors();
	}

	@Override
	public final void onLoadMore() {
		// Page is advanced before the load, so each call asks for the following page.
		page++;
		loadVisitors();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initSimpleLayout(R.layout.activity_guest_list);
		setTitleBarTexts("返回", "来访纪录", null);
		ButterKnife.inject(this);
		userManager = UserManager.getInstance(context);
		// Finishing here, before any listener is set, keeps loadVisitors from running without a
		// sid.
		if (TextUtils.isEmpty(userManager.getSid())) {
			finish();
			return;
		}
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.showFooter();
		listView = mPullDownView.getListView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setBackgroundResource(R.drawable.fav_divider_bg);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		Drawable divider = getResources().getDrawable(R.drawable.home_weibo_bg);
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		page = 1;
		mPullDownView.showLoading();
		loadVisitors();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Positions are shifted by one, so list position 1 reads adapter item 0.
		JSONObject object = (JSONObject) adapter.getItem(position - 1);
		Intent intent = new Intent(this, UserSpaceActivity.class);
		intent.putExtra("uid", object.optString("uid"));
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Cancels pending visitor requests by tag so their listeners do not run after the screen
		// stops.
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}
}
