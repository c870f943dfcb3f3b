/*
 * Shows paged lists of XSNoteDepth posts, where the "type" argument chooses the endpoint loadList
 * queries. onActivityCreated adds optional header views, sets up the adapter and list styling,
 * then always loads page 1. Pull-to-refresh resets to page 1 and reaching the last row moves to
 * the next page. Replies replace the data on page 1 and are appended otherwise; a failure clears
 * page 1 and shows the server message. Tapping a post opens XSNoteDepthDetailActivity and the
 * optional header buttons open DepthFragmentActivity. onStop cancels tagged requests and records
 * whether one was in flight so onStart can re-issue it.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GameChannelRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class NoteDepthListFragment extends BasePTRListFragment implements View.OnClickListener, OnAdapterViewClickListener {
    Activity activity;
    NoteDepthAdapter adapter;
    String requestTag;
    RequestQueue requestQueue;
    int page = 1;
    /**
     * A value of -1 or less means no spacer header.
     */
    int headHeight = -1;
    int type;
    String uid;
    int channel = 1;
    /**
     * The value 201 adds the header with the two tab buttons.
     */
    int headView = -1;
    String url;
    /**
     * When arguments exist, onCreate overwrites this, and channel, headView and type, with
     * getInt's default of 0 for any missing key.
     */
    public int cellType = 100;
    UserManager userManager;
    /**
     * Called with request code 401 and null data when a reply arrives while page is 1.
     */
    public FragmentListener listener;
    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    public AbsListView.OnScrollListener scrollListener;
    /**
     * True from enqueueing a request until its reply is handled.
     */
    boolean loading;
    /**
     * Set in onStop from loading, so that onStart can repeat a request cancelled mid-flight.
     */
    boolean reloadOnStart;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle d = getArguments();
        if (d != null) {
            headHeight = d.getInt("headH", -1);
            type = d.getInt("type");
            uid = d.getString("uid");
            channel = d.getInt("channel");
            headView = d.getInt("head_view");
            cellType = d.getInt("adapter_cell_type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources r = getResources();
        int padding = r.getDimensionPixelSize(R.dimen.activity_vertical_margin);
        ViewGroup hv = null;
        // The spacer uses headHeight both as top padding and as minimum height.
        if (headHeight > 0) {
            hv = (ViewGroup) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.include_top_extra, listView, false);
            hv.setPadding(0, headHeight, 0, 0);
            hv.setMinimumHeight(headHeight);
            listView.addHeaderView(hv);
        }
        // For 201 the spacer header is reused if it exists, otherwise a new one is added; the tab
        // layout is inflated into it and its top padding becomes the margin, replacing headHeight,
        // while the minimum height stays.
        switch (headView) {
            case 201:
                if (hv == null) {
                    hv = (ViewGroup) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.include_top_extra, listView, false);
                    listView.addHeaderView(hv);
                }
                int padding2 = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
                LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.httab, hv);
                hv.setPadding(0, padding2, 0, 0);
                ImageButton ib01 = (ImageButton) hv.findViewById(R.id.hot_postview);
                ImageButton ib02 = (ImageButton) hv.findViewById(R.id.hot_commentary);
                ib01.setOnClickListener(this);
                ib02.setOnClickListener(this);
                ib01.setImageResource(R.drawable.httab01);
                ib01.setBackgroundResource(R.drawable.bg_commentary);
                ib02.setImageResource(R.drawable.httab02);
                ib02.setBackgroundResource(R.drawable.bg_commentary);
                break;
        }
        // An existing adapter is emptied rather than replaced, so it keeps its listener.
        if (adapter != null) {
            adapter.setData(null);
        } else {
            adapter = new NoteDepthAdapter(activity, cellType);
            adapter.listener = this;
        }
        pullToRefreshListView.setBackgroundColor(r.getColor(R.color.app_bg));
        // A transparent divider twice the margin tall spaces the rows, and the side padding
        // matches it.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(padding * 2);
        listView.setPadding(padding * 2, 0, padding * 2, 0);
        listView.setBackgroundColor(0);
        listView.setAdapter(adapter);

        // A new tag each time the view is built; onStop cancels only requests with this tag.
        requestTag = String.valueOf(System.currentTimeMillis());
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager.getInstance(activity.getApplicationContext());
        if (scrollChangedListener!=null) {
            pullToRefreshListView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        if (scrollListener != null) {
            pullToRefreshListView.setOnScrollListener(scrollListener);
        }
        // Unlike the comment list, page 1 is reloaded every time the view is created.
        onRefresh(pullToRefreshListView);
    }

    @Override
    public void onLastItemVisible() {
        page++;
        loadList();
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadList();
    }

    private void loadList() {
        ArrayMap<String, String> params = new ArrayMap<String, String>(6);
        // 101 needs a uid. An unmatched type leaves url as it was, null on first load.
        switch (type) {
            case 103:
                params.put("p", String.valueOf(page));
                url = GlobleVar.buildSdkUrlWithParams("xiume_post_list?", params);
                break;
            case 105://热门评论
                params.put("p", String.valueOf(page));
                url = GlobleVar.buildSdkUrlWithParams("group_post_top_reply_list?", params);
                break;
            case 104:
                params.put("p", String.valueOf(page));
                url = GlobleVar.buildSdkUrlWithParams("group_post_top_ding_list?", params);
                break;
            case 101://用户贴子
                if (!TextUtils.isEmpty(uid)) {
                    String sid = userManager.getSid();
                    if (!TextUtils.isEmpty(sid)) {
                        params.put("sid", sid);
                    }
                    params.put("channel", String.valueOf(channel));
                    params.put("p", String.valueOf(page));
                    url = GlobleVar.buildSdkUrlWithParams("xiume_post_list/" + uid + "?", params);
                } else {
                    url = null;
                }
                break;
            case 102:
                params.put("channel", String.valueOf(channel));
                params.put("p", String.valueOf(page));
                url = GlobleVar.buildSdkUrlWithParams("xiume_post_list?", params);
                break;
        }
        params.clear();
        // Without a URL there is nothing to send, so the refresh indicator is stopped; e.g. type
        // 101 with no uid.
        if (TextUtils.isEmpty(url)) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        GameChannelRequest request = new GameChannelRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                loading = false;
                BaseNetResult netResult = (BaseNetResult) result;
                // page is read when the reply arrives, so whether it replaces or appends depends
                // on the page at that moment.
                if (page == 1&&listener!=null) {
                    listener.onFragmentResult(401, null);
                }
                pullToRefreshListView.onRefreshComplete();
                if (netResult != null) {
                    // A resStatue of 1 marks success; any other value is an error whose msg is
                    // shown.
                    if (netResult.resStatue == 1) {
                        if (page == 1) {
                            adapter.setData(netResult.arrayData);
                        } else {
                            adapter.addData(netResult.arrayData);
                        }
                    } else {
                        if (page == 1) {
                            adapter.setData(null);
                        }
                        postMessage(netResult.msg);
                    }
                }
            }
        });
        request.setTag(requestTag);
        loading = true;
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The header rows yield no XSNoteDepth and are ignored.
        if (item == null || !(item instanceof XSNoteDepth)) {
            return;
        }
        XSNoteDepth dp = (XSNoteDepth) item;
        Intent intent = new Intent(activity, XSNoteDepthDetailActivity.class);
        intent.putExtra("noteid", dp.id);
        intent.putExtra("groupid", dp.groupid);
        startActivity(intent);
    }

    @Override
    public final void onAdapterViewClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.btnShowTown:
                // Only non-debug mode reacts, with a privilege tip; debug mode does nothing.
                if (!GlobleVar.debugMode) {
                    new LOLUtils().showPrivilegeTip(activity, "可拥有多种特权");
                }
                break;
        }
    }

    /**
     * Scrolls back to the top before reloading page 1.
     */
    @Override
    public final void refresh() {
        listView.setSelectionFromTop(0, 0);
        onRefresh(pullToRefreshListView);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The comment tab opens DepthFragmentActivity with type 1004, the post tab with type
            // 1003.
            case R.id.hot_commentary:
                intent = new Intent(activity, DepthFragmentActivity.class);
                intent.putExtra("type", 1004);
                intent.putExtra("title", "爽评论");
                break;
            case R.id.hot_postview:
                intent = new Intent(activity, DepthFragmentActivity.class);
                intent.putExtra("type", 1003);
                intent.putExtra("title", "爽精选");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-sends the request cancelled in onStop for the same page, e.g. page 3 in flight at
        // stop is requested again as page 3.
        if (reloadOnStart) {
            reloadOnStart = false;
            loadList();
        }
    }

    @Override
    public void onStop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
            // loading is still true if a reply never arrived, so the cancelled load is remembered
            // here.
            reloadOnStart = loading;
        }
        super.onStop();
    }
}
