/*
 * Shows a paged feed of forum entries in a pull-to-refresh XListView, fetching each page as JSON
 * through the shared Volley queue. onCreate must run first because it supplies the queue and the
 * startTime tag, and onCreateView must create listView before onActivityCreated wires its
 * listeners and calls onRefresh for page 1. onRefresh rebuilds the filter parameters from the
 * hosting XiuActivity and resets page, while onLoadMore advances page; both go through loadData.
 * onLoadMore is reached from the list's pull-to-load or from scrolling to the end. onResponse
 * replaces the items for page 1 and appends them for later pages, and the error listener undoes
 * the page step.
 */
package com.renlerio.lol.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.support.xlist.PLA_AbsListView;
import com.lib.support.xlist.PLA_AdapterView;
import com.lib.support.xlist.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment to present the main flow of the stagger grid view.
 */
public class WaterFallFragment extends Fragment implements PLA_AdapterView.OnItemClickListener, XListView.IXListViewListener, Response.Listener {

    private StaggeredAdapter adapter;
    private Activity activity;
    private View rootView;
    private XListView listView;
    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;
    private String url;
    private String extraParams;
    /**
     * Boot-relative time in milliseconds, taken once in onCreate and used as the tag for every
     * request this fragment queues, so onDestroyView can cancel just these.
     */
    private long startTime;
    /**
     * One-based page number put into the request path; onRefresh resets it to 1 and onLoadMore
     * raises it before each load.
     */
    private int page = 1;

    @Override
    public void onActivityCreated(Bundle savedInstaceState) {
        super.onActivityCreated(savedInstaceState);
        adapter = new StaggeredAdapter();
        // The adapter's loaded flag follows Wi-Fi state at creation and again whenever the
        // fragment is unhidden.
        adapter.loaded = AppManager.getInstance().isWifiConnected();
        listView.setOnScrollListener(new PauseOnScrollListener (ImageLoader.getInstance()){
            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list becomes visible
                if (!loading && visibleItemCount > 0 && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount)
                    onLoadMore();
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setScrollingCacheEnabled(false);
        // The first load starts only after the adapter and listeners are attached, so the response
        // has an adapter to fill.
        onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue= AppMaster.INSTANCE.getRequestQueue();
        startTime = SystemClock.elapsedRealtime();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_waterfall, container,
                false);
        listView = (XListView) rootView.findViewById(R.id.listview);
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ImageLoader.getInstance().clearMemoryCache();
        // Volley matches plain tags by identity, so a filter compares the startTime value instead.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Long.valueOf(startTime).equals(request.getTag());
            }
        });
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        }
        // The item list is emptied and dropped when the view goes away; the next onActivityCreated
        // builds a fresh adapter.
        if (adapter!=null) {
            if (adapter.mItems != null) {
                adapter.mItems.clear();
                adapter.mItems = null;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            adapter.loaded=AppManager.getInstance().isWifiConnected();
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View v, int position, long id) {
        // the list header takes position 0
        JSONObject item = (JSONObject) adapter.getItem(position - 1);
        Intent intent=new Intent(getActivity(),XiuDetailsActivity.class);
        intent.putExtra("fid",item.optString("id"));
        startActivity(intent);
    }


    /**
     * Set while a page request is in flight so the scroll listener does not start a second
     * load-more at the same list end; cleared on response, on error and in onStop.
     */
    boolean loading = false;

    private void loadData() {
        loading=true;
        // For page 2 and a sid of abc this builds forum_list/2/?sid=abc&cid=2, to which the filter
        // string built by onRefresh is appended.
        url = String.format("%s/%s/?sid=%s&cid=%s", "forum_list", page, UserManager.getInstance(getActivity()).getSid(), 2);
        if (!TextUtils.isEmpty(extraParams))
            url = url + extraParams;
        Request request = new JsonObjectRequest(GlobleVar.buildSdkUrlWithParams(url, null), this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Undoing the increment from onLoadMore makes the next attempt ask for the same
                // page again: a failed page 3 leaves page at 2, so the next load-more requests 3.
                // Page 1 is never lowered.
                if (page > 1)
                    page -= 1;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        });
        // setTag boxes startTime into a Long, the same value the destroy-time filter compares with
        // equals.
        request.setTag(startTime);
        requestQueue.add(request);
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        loading = false;
        if (object != null) {
            // Page 1 comes from onRefresh, so its items replace the current list and the progress
            // dialog shown by onRefresh is closed; later pages are appended.
            if (page == 1) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                JSONArray array = object.optJSONObject("root").optJSONArray("forum");
                if (!adapter.mItems.isEmpty())
                    adapter.mItems.clear();
                adapter.addItems(array);
            } else
                adapter.addItems(object.optJSONObject("root").optJSONArray("forum"));
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        loading=true;
        page += 1;
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {

        // The dialog is created once and reused by later refreshes; because it is cancelable, back
        // dismisses it without stopping the request.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this.getActivity(), null,
                    "正在加载...");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();

        // The filter string is rebuilt from scratch on each refresh. It adds gameroom and gender
        // only when the host activity has non-empty values, URL-encoded as UTF-8.
        extraParams = "";
        // The host is cast to XiuActivity, so this fragment can only be attached to that activity.
        activity = (XiuActivity) getActivity();

        if (!TextUtils.isEmpty(((XiuActivity) activity).serverName))
            try {
                extraParams += "&gameroom=" + URLEncoder.encode(((XiuActivity) activity).serverName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        if (!TextUtils.isEmpty(((XiuActivity) activity).gender))
            try {
                extraParams += "&gender=" + URLEncoder.encode(((XiuActivity) activity).gender, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        page = 1;
        loadData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Clearing the flag lets a scroll to the end start a load again once the fragment is back.
        loading=false;
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }
}
