/*
 * Shows a paged, pull-to-refresh list of notes whose server endpoint is chosen by an integer
 * "type" argument. onCreate reads that type, onViewCreated looks up the views, and
 * onActivityCreated wires the recycler, builds an optional header (with two spinners for the
 * ranking type) and loads the first page from the app-wide cache or the network. requestPage turns
 * listType and page into a URL and queues an XSNoteListRequest tagged with lastRefreshTime. Each
 * response goes to showNotes, which replaces the items on page 1 (caching them) and appends them
 * on later pages. Scrolling to the end fetches the next page, swiping resets to page 1, and onStop
 * and onDestroyView cancel pending requests by tag.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.basic.base.BasicAdapter;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.listener.onRecycleScrollListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.RecycleHead;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.XSNoteListRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class XSNoteListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Set in onAttach and cleared in onDetach; used as the context for the layout manager,
     * adapter, spinner rows and header inflation.
     */
    Activity activity;
    RequestQueue requestQueue;
    AppManager appManager;
    UserManager userManager;
    Executor executor;
    public RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Pixel size of the dp_4 dimension, used as the unit for spinner row height and padding and
     * for the header's top padding.
     */
    int itemUnit;
    public ScrollListener scrollListener;

    XSNoteObjectRecycleAdapter adapter;
    RecycleHead head;
    /**
     * 1-based page number that the next requestPage call fetches; showNotes treats any value of 1
     * or less as a fresh load.
     */
    int page = 1;

    /**
     * Nothing in this class changes it, so while it stays 0 each load-more advances the page.
     */
    int loadCount = 0;
    LinearLayoutManager layoutManager;

    /**
     * First visible adapter position from the last scroll-state change, kept so the next change
     * can tell scroll direction.
     */
    int firstVisiblePosition = 0;

    String sid;
    String uid;
    long userId;

    boolean loaded = false;
    boolean requesting = false;
    /**
     * Stops the scroll listener from queuing a second next-page request before the first one
     * answers or fails to build a URL.
     */
    boolean loadingMore = false;

    RelativeLayout headerContainer;

    View headerView;
    Spinner typeSpinner;
    Spinner rangeSpinner;

    /**
     * Indexed by the spinner position, so its order and length must match the xsnote_range_labels
     * array; a longer label array would index past the end in onItemSelected.
     */
    final String[] timeRanges = {"24h", "7d", "30d", "all"};
    /**
     * Matched by position to the xsnote_type_labels array in the same way as timeRanges.
     */
    final String[] listTypes = {"shuanglist", "kenglist"};
    String[] typeLabels = null;
    String[] rangeLabels = null;

    int listType;
    String currentListType = "shuanglist";
    String currentTimeRange = "24h";
    /**
     * elapsedRealtime stamp of the current load, used as the Volley tag; 0 means no load has
     * started yet.
     */
    long lastRefreshTime;
    boolean needsReload = true;


    public XSNoteListFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // listType holds a string ID from the "type" argument and selects both the header layout
            // and the URL in requestPage.
            this.listType = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cardlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.act_game_list_id);
        headerContainer = (RelativeLayout) view.findViewById(R.id.headerContainer);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Labels are loaded here rather than in onCreate because they feed the spinner adapters
        // built further down in this method.
        typeLabels = getResources().getStringArray(R.array.xsnote_type_labels);
        rangeLabels = getResources().getStringArray(R.array.xsnote_range_labels);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.BLUE, Color.MAGENTA);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new XSNoteObjectRecycleAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new onRecycleScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Clearing this flag happens only in the response callback or in requestPage's
                // empty-URL branch, so a request still in flight blocks further page increments.
                if (!loadingMore) {
                    loadingMore = true;
                    if (loadCount < 2) {
                        page++;
                    }
                    requestPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Compares the first visible position with the previous one: moving from 3 to 7
                // reports 0 (forward), moving from 7 to 3 reports 1 (back), and an equal position
                // reports nothing.
                if (scrollListener != null && layoutManager.getChildCount() > 0) {
                    int cur = layoutManager.findFirstVisibleItemPosition();
                    if (cur > firstVisiblePosition) {
                        scrollListener.onScrollStateChanged(0);
                    } else if (cur < firstVisiblePosition) {
                        scrollListener.onScrollStateChanged(1);
                    }
                    firstVisiblePosition = cur;
                }
            }
        });

        userManager = UserManager.getInstance(activity.getApplicationContext());
        appManager = AppManager.getInstance();
        requestQueue = appManager.getRequestQueue();
        executor = AppManager.createThreadPool();
        itemUnit = getResources().getDimensionPixelSize(R.dimen.dp_4);

        // If the first item is not a RecycleHead it is dropped here; a header is then inserted at
        // index 0 below, so only one head leads the list.
        if (adapter.items != null) {
            if (adapter.items.size() > 0 && !(adapter.items.get(0) instanceof RecycleHead)) {
                adapter.items.remove(0);
            }

            // Both branches use the same spacer layout; they differ only in whether the fixed
            // header container is shown, and for the ranking type it is emptied so the spinner
            // header is rebuilt below.
            switch (listType){
                case R.string.fragment_game_new:
                case R.string.fragment_game_good:
                case R.string.fragment_game_video://视频
                case R.string.fragment_game_strategy://攻略
                case R.string.fragment_game_wonderful://精彩
                case R.string.fragment_game_bbs:
                case R.string.fragment_game_idea://创意
                    headerContainer.setVisibility(View.GONE);
                    head = new RecycleHead();
                    head.viewResID = R.layout.include_recyclerheadview_space;
                    break;
                case R.string.fragment_game_rank://排行榜
                    head = new RecycleHead();
                    head.viewResID = R.layout.include_recyclerheadview_space;
                    headerContainer.removeAllViews();
                    headerContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }

        switch (listType) {
            case R.string.fragment_game_rank://排行榜
                // headerView is nulled in onDestroyView, so a recreated view inflates and attaches
                // a fresh spinner header instead of reusing one tied to the old container.
                if (headerView == null) {
                    headerView = LayoutInflater.from(activity).inflate(R.layout.headview_xsnote_rank, headerContainer, false);
                    headerContainer.addView(headerView);
                    headerContainer.setVisibility(View.VISIBLE);
                }
                typeSpinner = (Spinner) headerView.findViewById(R.id.id_spinner_type);
                rangeSpinner = (Spinner) headerView.findViewById(R.id.id_spinner_range);
                if (head != null) {
                    // Pushes list content below the overlaid spinner header; with a 4-pixel unit
                    // this gives 80 pixels of top padding.
                    head.paddingTop = itemUnit * 20;
                }
                break;
        }

        // 如果head不为空就添加到第一个位置
        if (head != null) {
            if (adapter.items != null) {
                adapter.items.add(0, head);
            }
        }

        if (typeSpinner != null && rangeSpinner != null) {
            // Spinner rows are plain TextViews built in code; a recycled convertView only has its
            // text replaced, and the empty-string concatenation turns a null label into the text
            // "null".
            BasicAdapter<String> typeAdapter = new BasicAdapter<String>(activity, Arrays.asList(typeLabels)) {
                @SuppressWarnings("deprecation")
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        textView = new TextView(activity);
                        textView.setMinHeight(itemUnit * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(itemUnit * 4, 0, 0, 0);
                        textView.setBackgroundResource(R.drawable.selector_bg);
                    } else {
                        textView = (TextView) convertView;
                    }
                    textView.setText(getItem(position) + "");
                    return textView;
                }
            };
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The cache key combines the chosen type with the current range, e.g.
                    // "kenglist_24h_0"; a cached list is shown without any request, otherwise
                    // loading restarts at page 1.
                    currentListType = listTypes[pos];
                    String cacheKey = currentListType + "_" + currentTimeRange + "_0";
                    Object o = AppManager.getInstance().cache.get(cacheKey);
                    // The instanceof test also rejects null, so the null check adds nothing; the
                    // cast to List<XSNote> is unchecked.
                    if (o != null && o instanceof List) {
                        showNotes((List<XSNote>) o);
                    } else {
                        page = 1;
                        requestPage();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            BasicAdapter<String> rangeAdapter = new BasicAdapter<String>(activity, Arrays.asList(rangeLabels)) {
                @SuppressWarnings("deprecation")
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        textView = new TextView(activity);
                        textView.setMinHeight(itemUnit * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(itemUnit * 4, 0, 0, 0);
                        textView.setBackgroundResource(R.drawable.selector_bg);
                    } else {
                        textView = (TextView) convertView;
                    }
                    textView.setText(getItem(position) + "");
                    return textView;
                }
            };
            rangeSpinner.setAdapter(rangeAdapter);
            rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Same lookup as the type spinner, but the range part of the key changes, e.g.
                    // "shuanglist_7d_0".
                    currentTimeRange = timeRanges[pos];
                    String cacheKey = currentListType + "_" + currentTimeRange + "_0";
                    Object o = AppManager.getInstance().cache.get(cacheKey);
                    if (o != null && o instanceof List) {
                        showNotes((List<XSNote>) o);
                    } else {
                        page = 1;
                        requestPage();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        sid = userManager.getSid();
        uid = userManager.getUid();
        // userId stays 0 when uid is empty or not a valid long; the parse error is only printed.
        if (!TextUtils.isEmpty(uid)) {
            try {
                userId = Long.parseLong(uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Each load is stamped with the current elapsedRealtime, and that value is set as
        // the request's tag. Requests started under the previous stamp are cancelled before a new
        // stamp is taken. onStop and onDestroyView cancel with the same stamp.
        if (lastRefreshTime > 0) {
            requestQueue.cancelAll(lastRefreshTime);
        }
        lastRefreshTime = SystemClock.elapsedRealtime();

        // The startup cache key is the decimal form of listType, the same key showNotes writes
        // page-1 results under, so a reopened list can appear without a network round trip.
        Object o = AppManager.getInstance().cache.get(listType + "");
        if (o != null && o instanceof List) {
            // Resetting page to 1 makes showNotes replace the items (keeping the head) rather than
            // append the cached list to them.
            page = 1;
            showNotes((List<XSNote>) o);
        } else {
            requestPage();
        }
    }

    @Override
    public void onDestroyView() {
        // The header views are removed before the superclass call, and the adapter is cleared and
        // nulled so a late response, which checks adapter for null, does not touch the old list.
        headerContainer.removeAllViews();
        super.onDestroyView();
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        headerView = null;
        if (requestQueue != null) {
            requestQueue.cancelAll(lastRefreshTime);
        }
        // Nothing else in this class reads needsReload.
        needsReload = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onRefresh() {
        // The request is only queued here and its response arrives in a later callback, so
        // resetting maxAnimatedPosition after queuing still happens before showNotes fills the
        // list.
        page = 1;
        requestPage();
        if (adapter != null) {
            adapter.maxAnimatedPosition = 0;
        }
    }

    final void requestPage() {
        Map<String, String> params = new ArrayMap<String, String>();
        String url = null;
        // sid is read again on each call so a session change since onActivityCreated is used; uid
        // is not refreshed here.
        sid = userManager.getSid();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // Each list type maps to an endpoint path with the page number, and some add a category
        // id. For example, the idea type on page 2 passes "forum_list/2/?" and cid 3 to
        // buildSdkUrlWithParams. A type with no case leaves url null.
        switch (listType){
            case R.string.fragment_game_new:
                url = String.format("%s/%s/?", "forum_new", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_idea:
                params.put("cid", "3");
                url = String.format("forum_list/%s/?", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_video:
                params.put("cid", "4");
                url = String.format("forum_list/%s/?", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_strategy:
                params.put("cid", "1");
                url = String.format("%s/%s/?", "forum_list", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_good:
                url = String.format("%s/%s/?", "forum_good", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_rank:
                url = String.format("forum_top/%s/?", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.id.gaming_nearby:
                url =  "user_comment_forum/" + page + "?";
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_wonderful:
                params.put("cid", "5");
                url = String.format("forum_list/%s/?", page);
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_friends:
                url =  "friend_forum/" + page + "?";
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            case R.string.fragment_game_bbs:
                url = GlobleVar.buildSdkUrlWithParams(String.format("forum_simgame/%s/?", page), params);
                break;
            case R.string.fragment_game_color:
                url =  "user_forum/" + page + "?";
                url = GlobleVar.buildSdkUrlWithParams(url, params);
                break;
            default:
                break;
        }

        // The parameters have already been handed to the URL builder, so the map is emptied before
        // it becomes the request's parameter map.
        params.clear();

        // A null or empty URL queues no request; loadingMore is cleared so scrolling can try
        // again.
        if (TextUtils.isEmpty(url)) {
            AppManager.getInstance().showToast("ERROR");
            loadingMore = false;
        } else {
            requesting = true;
            // The spinner is started before queuing and is stopped in the response callback and
            // again at the end of showNotes.
            refreshLayout.setRefreshing(true);

            XSNoteListRequest request = new XSNoteListRequest(url, params, new Response.Listener() {
                @Override
                public final void onResponse(Object result) {
                    requesting = false;
                    loadingMore = false;
                    refreshLayout.setRefreshing(false);
                    // Responses that are not lists, or that arrive after the adapter was dropped
                    // in onDestroyView, only clear the loading flags and spinner.
                    if (result != null && result instanceof List && adapter != null) {
                        showNotes((List<XSNote>) result);
                    }
                }
            });
            if (listType == R.string.fragment_game_rank) {
                // Only the ranking list sets this flag on the request; it is sent to the forum_top
                // endpoint.
                request.ranking = true;
            }
            // The same stamp is passed to cancelAll in onStop, onDestroyView and before the next
            // load.
            request.setTag(lastRefreshTime);

            requestQueue.add(request);
        }
    }

    /**
     * On page 1 or below, the result is cached under the listType key and replaces the items, with
     * the head re-added first. On page 3, for example, the result is appended after the existing
     * rows. A spinner cache hit also takes this path with whatever page is current.
     */
    private void showNotes(List<XSNote> result) {
        if (page <= 1) {
            // save to cache
            AppManager.getInstance().cache.put(listType + "", result);
            adapter.items.clear();
            if (head != null) {
                adapter.items.add(head);
            }
        }
        adapter.items.addAll(result);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here means responses are not delivered while the fragment is stopped; a load
        // interrupted this way does not restart on its own, and the user has to refresh or scroll
        // again.
        requestQueue.cancelAll(lastRefreshTime);
    }

}
