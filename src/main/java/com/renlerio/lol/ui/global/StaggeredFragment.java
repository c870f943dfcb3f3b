/*
 * Shows note photos in a two-column staggered grid. Pages are loaded through Volley with optional
 * server and gender filters. Swipe-to-refresh and either spinner reset the page to 1 and call
 * requestNotes. Scrolling near the end increments the page and appends the results. A first-page
 * request cancels pending load-more requests, and a failed load-more rolls the page back so it is
 * asked for again. The views are looked up in onViewCreated and the wiring happens in
 * onActivityCreated, which also starts the first load and fills the server spinner from cached
 * data or a server request.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lib.basic.base.BasicAdapter;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.listener.onRecycleScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ServerRequest;
import com.renlerio.lol.request.XSNoteListRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.xiu.xsnote.NotePicsAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.vov.vitamio.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment展示交错格局的照片列表
 */
public class StaggeredFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    RequestQueue requestQueue;
    /**
     * Page number used in the next request URL, counting from 1.
     */
    int page = 1;
    NotePicsAdapter picsAdapter;
    /**
     * Set while a note request is in flight, so onLoadMore does not stack requests.
     */
    boolean loading = false;
    /**
     * Set once per activity creation and used to tag this fragment's requests, so they can be
     * cancelled as a group.
     */
    long startTime;
    /**
     * True until the first layout pass after each view creation turns the refresh indicator on.
     */
    boolean pendingRefresh = true;
    /**
     * Smallest first-visible position seen at the last scroll-state change, used to tell scroll
     * direction.
     */
    int lastPosition = 0;
    int itemHeight;
    String gameRoom;
    String gender;
    View emptyView;
    public ScrollListener scrollListener;
    /**
     * Server entries for the server spinner, with a name-only "不限" entry at index 0.
     */
    List<JSONObject> items;
    BasicAdapter<JSONObject> serverAdapter;
    Spinner serverSpinner;
    final String[] genderOptions = new String[] {
            "不限", "男", "女"
    };
    Spinner genderSpinner;

    /**
     * Null array entries are skipped. The leading entry has no "server" key, so selecting it
     * clears the server filter. When serverAdapter already exists, the spinner receives the new
     * list.
     */
    private void loadItems(JSONArray jsonArray) {
        int size = jsonArray.length();
        items = new ArrayList<JSONObject>(size);
        for (int i=0; i<size; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                items.add(object);
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("name", "不限");
            items.add(0, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (serverAdapter != null) {
            serverAdapter.setData(items);
        }
    }

    /**
     * Only non-empty filters and sid go into the query, while cid is always sent. The page number
     * is part of the path, for example forum_list/3/?.
     */
    final void requestNotes() {
        ArrayMap<String, String> params = new ArrayMap<String, String>(5);
        if (!TextUtils.isEmpty(gameRoom)) {
            params.put("gameroom", gameRoom);
        }
        if (!TextUtils.isEmpty(gender)) {   // 性别
            params.put("gender", gender);
        }
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        params.put("cid", "2");
        String url = GlobleVar.buildSdkUrlWithParams("forum_list/" + page + "/?",
                params);
        loading = true;
        refreshLayout.setRefreshing(true);
        if (page == 1) {
            // A first-page load drops pending load-more requests, whose tag is the string
            // startTime followed by 2, so stale pages cannot append after a reset.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return (startTime + "" + 2).equals(request.getTag());
                }
            });
        }
        // Captures the page this request was made for, since page may change before the response
        // arrives.
        final int requestPage = page;
        XSNoteListRequest request = new XSNoteListRequest(url, new Listener() {

            @Override
            public void onResponse(Object response) {
                List elements = (List) response;
                refreshLayout.setRefreshing(false);
                hideProgressDialog();
                // An empty or null response, or an adapter already released by onDestroyView,
                // leaves the grid unchanged.
                if (elements != null && picsAdapter != null && !elements.isEmpty()) {
                    if (requestPage == 1) {
                        picsAdapter.items.clear();
                        picsAdapter.items.addAll(elements);
                        picsAdapter.lastAnimatedPos = 0;
                        picsAdapter.notifyDataSetChanged();
                    } else {
                        // Appends after the existing items. With 20 items and 10 new ones,
                        // positions 20 to 29 are announced as inserted.
                        int count = picsAdapter.items.size();
                        picsAdapter.items.addAll(elements);
                        picsAdapter.notifyItemRangeInserted(count, elements.size());
                    }
                }
                loading = false;
            }
        }) {
            @Override
            public void deliverError(VolleyError error) {
                // A failed page ends the spinner and lets the next scroll ask for it again.
                refreshLayout.setRefreshing(false);
                hideProgressDialog();
                // Only the newest page is rolled back. If page 3 fails while page is still 3, page
                // returns to 2 and the next onLoadMore asks for 3 again. A failed first page
                // leaves page at 1.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
                loading = false;
            }
        };
        // Load-more requests get the string tag that the first-page cancel filter matches.
        // First-page requests get startTime itself, boxed as a Long. With startTime 5000,
        // load-more requests are tagged "50002".
        if (page > 1) {
            request.setTag(startTime + "" + 2);
        } else {
            request.setTag(startTime);
        }
        requestQueue.add(request);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.canScrollVertically();
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        recyclerView.setVerticalScrollBarEnabled(true);
        picsAdapter = new NotePicsAdapter(getActivity());
        recyclerView.setAdapter(picsAdapter);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.option_item_height);
        
        // Filters exist only when the layout contains both spinners. Otherwise the grid loads
        // unfiltered apart from the fragment arguments.
        if (serverSpinner != null && genderSpinner != null) {
            // Created with items as they are now, possibly null. loadItems later hands the adapter
            // its data through setData.
            serverAdapter = new BasicAdapter<JSONObject>(getActivity(), items) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        textView = new TextView(getActivity());
                        textView.setMinHeight(itemHeight * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setBackgroundResource(R.drawable.item_bg_selector);
                    } else {
                        textView = (TextView) convertView;
                    }
                    JSONObject object = getItem(position);
                    // Entries with a "server" value show as "[server]name", and the leading entry
                    // shows its name only.
                    String blank = object.optString("server");
                    if (!TextUtils.isEmpty(blank)) {
                        textView.setText(String.format("[%s]%s", object.optString("server"),
                                object.optString("name")));
                    } else {
                        textView.setText(String.format("%s", object.optString("name")));
                    }
                    
                    return textView;
                }
                
            };
            serverSpinner.setAdapter(serverAdapter);
            serverSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject object = serverAdapter.getItem(position);
                    // Entries without a server map to a null gameRoom, which means no server
                    // filter. Otherwise the entry's name becomes the filter.
                    String _game = null;
                    String blank = object.optString("server");
                    if (!TextUtils.isEmpty(blank)){
                        _game = object.optString("name");
                    }
                    // Reloads only when the filter really changes, so selecting the same entry
                    // again does nothing.
                    if (!TextUtils.equals(_game, gameRoom)) {
                        gameRoom = _game;
                        page = 1;
                        recyclerView.smoothScrollToPosition(0);
                        requestNotes();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            BasicAdapter<String> genderAdapter = new BasicAdapter<String>(getActivity(), Arrays.asList(genderOptions)) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        textView = new TextView(getActivity());
                        textView.setMinHeight(itemHeight * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setBackgroundResource(R.drawable.item_bg_selector);
                    } else {
                        textView = (TextView) convertView;
                    }
                    textView.setText(genderOptions[position]);
                    return textView;
                }
                
            };
            genderSpinner.setAdapter(genderAdapter);
            genderSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is "不限", meaning no gender filter.
                    if (position == 0) {
                        // back to "no limit": reload without the gender filter
                        if (gender != null) {
                            gender = null;
                            page = 1;
                            recyclerView.smoothScrollToPosition(0);
                            requestNotes();
                        }
                    } else {
                        // The option text itself is sent as the gender parameter.
                        String _gender = genderOptions[position];
                        if (!TextUtils.equals(_gender, gender)) {
                            gender = _gender;
                            page = 1;
                            recyclerView.smoothScrollToPosition(0);
                            requestNotes();
                        }
                    }
                    
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                 }
            });
        }
        
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new onRecycleScrollListener(layoutManager) {

            @Override
            public final void onLoadMore() {
                if (!loading) {
                    page++;
                    requestNotes();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int[] indices = layoutManager.findFirstVisibleItemPositions(null);
                Log.d("StaggeredFragment", "StaggeredFragment_" + new Gson().toJson(indices));
                // Takes the smallest first-visible position across the spans. With positions [4,
                // 3], first is 3.
                int first = indices[0];
                for (int i : indices) {
                    if (i < first) {
                        first = i;
                    }
                }
                // A larger first position than last time reports 0 to scrollListener, and a
                // smaller one reports 1. An unchanged position reports nothing.
                if (first > lastPosition) {
                    // 上滑
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(0);
                    }
                } else if (first < lastPosition) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(1);
                    }
                }
                // The empty view shows when all items fit on screen, including when there are
                // none. Otherwise it shows once the previous first position is past 2.
                // lastPosition is only updated in this branch.
                if (layoutManager.getChildCount() >= layoutManager.getItemCount()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // adapter item count > visible item count
                    if (lastPosition > 2) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    lastPosition = first;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses while the finger drags the list and resumes when it settles
                // or stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.getInstance().pause();
                } else {
                    ImageLoader.getInstance().resume();
                }
                int[] lastItemIndices = layoutManager.findLastVisibleItemPositions(null);
                int itemCount = layoutManager.getItemCount();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("staggered", "staggered_" + dy);
            }
        });
        refreshLayout.setOnRefreshListener(StaggeredFragment.this);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        // Runs at every layout pass, but the flag lets it act only once per view
                        // creation.
                        if (pendingRefresh) {
                            refreshLayout.setRefreshing(true);
                            pendingRefresh = false;
                        }
                    }
                });
        // The queue and startTime must be set before onRefresh, because requestNotes uses both.
        requestQueue = AppManager.getInstance().getRequestQueue();
        startTime = SystemClock.elapsedRealtime();
        StaggeredFragment.this.onRefresh();
        
        // Cached server data fills the spinner at once. Otherwise a ServerRequest, tagged like the
        // first-page request so onStop can cancel it, fetches the list.
        JSONArray json = AppManager.getInstance().cachedData;
        if (json != null) {
            loadItems(json);
        } else {
            ServerRequest request = new ServerRequest(new Listener() {

                @Override
                public void onResponse(Object o) {
                    JSONArray response = (JSONArray) o;
                    if (response != null) {
                        loadItems(response);
                    }
                }
            });
            request.setTag(startTime);
            requestQueue.add(request);
        }
        showProgressDialog(getString(R.string.empty_progress));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fragment arguments supply the initial server and gender filters used by the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameRoom = bundle.getString("gameroom");
            gender = bundle.getString("gender");
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The empty view is added after the inflated content, so it is drawn above it within the
        // RelativeLayout.
        RelativeLayout layout = new RelativeLayout(getActivity());
        inflater.inflate(R.layout.fragment_staggered, layout);
        emptyView = inflater.inflate(R.layout.view_staggered_empty, layout, false);
        layout.addView(emptyView);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the adapter makes late note responses skip their update. pendingRefresh is reset
        // so the next view shows the indicator again.
        picsAdapter.clearItems();
        picsAdapter = null;
        pendingRefresh = true;
    }

    /**
     * Swipe-to-refresh reloads from the first page with the current filters.
     */
    @Override
    public void onRefresh() {
        page = 1;
        requestNotes();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes the same startTime used as the tag of first-page and server-list requests.
        // Load-more requests carry a string tag instead.
        requestQueue.cancelAll(Long.valueOf(startTime));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so these view fields are set by the time
        // they are wired there. The spinners are null when the layout lacks them.
        emptyView.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_fragment_staggered);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_fragment_staggered);
        serverSpinner = (Spinner) view.findViewById(R.id.spinner_action_server);
        genderSpinner = (Spinner) view.findViewById(R.id.spinner_action_gender);
    }

}
