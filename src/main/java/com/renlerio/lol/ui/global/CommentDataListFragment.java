/*
 * Shows a paged, pull-to-refresh list of comment notifications for the signed-in user and opens
 * the matching detail screen on tap. onActivityCreated styles the list, creates the adapter and
 * triggers the first refresh. onRefresh resets to page 1 and onLastItemVisible advances the page;
 * both then call loadComments, which sends a request through the shared Volley queue. Every
 * request carries lastRefreshTime as its tag, a value fixed once per onActivityCreated, so a
 * refresh can cancel the ones still pending. A first-page response replaces the adapter's rows,
 * and later pages append.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.CommentNoteData;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentDataRequest;
import com.renlerio.lol.ui.adapter.CommentDataListAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.List;

/**
 * 评论通知块列表
 */
public class CommentDataListFragment extends BasePTRListFragment {
	CommentDataListAdapter adapter;
	Activity activity;
	RequestQueue requestQueue;
	/**
	 * Starts at 1; onRefresh sets it back to 1, and each load-more increments it before the
	 * request.
	 */
	int page = 1;
	String userId;
	long lastRefreshTime;

	/** 评论列表 */
	private void loadComments() {
		userId = UserManager.getInstance(activity.getApplicationContext())
				.getSid();
		// Without a sid no request is sent and the adapter keeps its rows.
		if (TextUtils.isEmpty(userId))
			return;
		ArrayMap<String, String> p = new ArrayMap<>(4);
		p.put("sid", userId);
		p.put("page", "" + page);
		// For page 3 the map holds sid and page "3"; GlobleVar turns the endpoint and map into the
		// request URL.
		String sign_t = GlobleVar.buildSdkUrlWithParams("friend_action_list?",
				p);
		Request request = new CommentDataRequest(sign_t) {
			@Override
			protected final void deliverResponse(List<CommentNoteData> obj) {
				@SuppressWarnings("unchecked")
				List<CommentNoteData> list = (List<CommentNoteData>) obj;
				// A null list leaves the adapter unchanged.
				pullToRefreshListView.onRefreshComplete();
				// page is read when the response arrives, not when the request was built.
				if (list != null)
					if (page == 1)
						adapter.setData(list);
					else
						adapter.addData(list);
			}
		};
		// The boxed Long is compared with equals by the filter in onRefresh.
		request.setTag(lastRefreshTime);
		requestQueue.add(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int padding_16dp = getResources().getDimensionPixelSize(R.dimen.padding);
		listView.setPadding(padding_16dp * 2, 0, padding_16dp * 2, 0);
		// With a transparent divider, the divider height becomes a gap of twice the padding
		// dimension between items.
		listView.setDivider(new ColorDrawable(0x00000000));
		listView.setDividerHeight(padding_16dp * 2);

		requestQueue = AppManager.getInstance().getRequestQueue();
		lastRefreshTime = SystemClock.elapsedRealtime();
		adapter = new CommentDataListAdapter(activity);
		listView.setAdapter(adapter);

		refresh();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (adapter != null)
			adapter.release();
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object itemAtPosition = parent.getItemAtPosition(position);
		if (itemAtPosition != null
				&& itemAtPosition instanceof CommentNoteData) {
			CommentNoteData data = (CommentNoteData) itemAtPosition;
			Intent intent = null;
			// Types 10 and 12 open XiuDetailsActivity by data_fid, and 13 opens news by data_id.
			// Types 11 and 14 both open XSNoteDepthDetailActivity, with 11 passing data_postid and
			// 14 passing data_id as the note id. Other types open nothing.
			switch (data.type_data) {
			case 10:
			case 12:
				intent = new Intent(activity, XiuDetailsActivity.class);
				intent.putExtra("fid", "" + data.data_fid);
				break;
			case 13:
				intent = new Intent(activity, NewsDetailMainActivity.class);
				intent.putExtra("news_id", "" + data.data_id);
				break;
			case 11:
				intent = new Intent(activity, XSNoteDepthDetailActivity.class);
				intent.putExtra("noteid", data.data_postid);
				intent.putExtra("groupid", data.data_groupid);
				intent.putExtra("game", data.data_game);
				break;
			case 14:
				intent = new Intent(activity, XSNoteDepthDetailActivity.class);
				intent.putExtra("noteid", data.data_id);
				intent.putExtra("groupid", data.data_groupid);
				intent.putExtra("game", data.data_game);
				break;
			}
			if (intent != null) {
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// Each time the last row becomes visible the page advances, even if the previous page's
		// response has not arrived yet.
		this.page++;
		loadComments();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		this.page = 1;
		// Cancels the pending requests so a stale later page cannot arrive after the list is reset
		// to page 1.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return Long.valueOf(lastRefreshTime).equals(request.getTag());
			}
		});
		loadComments();
	}

	@Override
	public void onStop() {
		requestQueue.cancelAll(lastRefreshTime);
		super.onStop();
	}

}
