/*
 * A pull-to-refresh list of games, paged and loaded from a base URL passed in the arguments.
 * onRefresh resets the page to 1 and onLastItemVisible moves to the next page, and both call
 * loadGames. loadGames builds the URL, appends the sid, and queues a tagged GamesRequest. The
 * response creates the adapter, replaces its data for page 1, or appends it if it is still the
 * latest page requested. Requests are cancelled when the view is destroyed. Tapping a game opens
 * GameDetailActivity with the game's name.
 */
package com.renlerio.lol.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GamesRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GameListFragment extends BasePTRListFragment {
    String url;
    GamesAdapter adapter;
    String requestTag;
    RequestQueue requestQueue;
    /**
     * 1-based number of the page last requested. onRefresh resets it to 1 and onLastItemVisible
     * increases it.
     */
    int page = 1;
    /**
     * Set in onAttach, before onActivityCreated uses it to read the sid and later to build the
     * adapter.
     */
    Context context;
    String sid;
    int dividerHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        // Combines the fragment's id and tag, so cancellation targets only this fragment's
        // requests.
        requestTag = this.getId() + "GameListFragment" + this.getTag();
        dividerHeight = this.getResources().getDimensionPixelSize(R.dimen.common_side_padding);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
        listView.setDivider(d);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(dividerHeight);
        listView.setPadding(dividerHeight, 0, dividerHeight, 0);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        // The sid is read once here. A later login change is not picked up until the view is
        // created again.
        sid = UserManager.getInstance(context.getApplicationContext()).getSid();
        // The adapter field outlives the view. When the view is recreated, the loaded rows are
        // shown again without a new request.
        if (adapter != null) {
            listView.setAdapter(adapter);
        } else {
            onRefresh(pullToRefreshListView); // load data immediate
        }
    }

    @Override
    public void onDestroyView() {
        if (requestQueue != null) {
            // requestQueue is null if the view is destroyed before onActivityCreated has run.
            requestQueue.cancelAll(requestTag);
        }
        super.onDestroyView();
    }

    private void loadGames() {
        // The page at send time is kept, so the response can tell whether a newer request has
        // replaced it.
        final int requestPage = page;
        // With url "a/games" and page 2, this yields "a/games/2?", which buildSdkUrl completes.
        String uri = String.format("%s?", url + "/" + requestPage);
        String fullUrl = GlobleVar.buildSdkUrl(uri);
        if (!TextUtils.isEmpty(sid)) {
            try {
                // Name and value are form-encoded with UTF-8, which every Java platform supports,
                // so the catch is not reached for that reason.
                String urlEncodedParam = URLEncoder.encode("sid", "UTF-8") + "=" + URLEncoder.encode(sid, "UTF-8");
                fullUrl += "&" + urlEncodedParam;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        GamesRequest request = new GamesRequest(fullUrl, new Response.Listener<ArrayList<Game>>() {
            @Override
            public final void onResponse(ArrayList<Game> response) {
                // The refresh indicator is stopped for every response, including a null one.
                pullToRefreshListView.onRefreshComplete();
                if (response != null) {
                    if (adapter == null) {
                        // The first non-null response creates the adapter, whatever page it
                        // belongs to.
                        adapter = new GamesAdapter(context, response);
                        listView.setAdapter(adapter);
                    } else {
                        // Page 1 replaces the rows. A later page is appended only if page still
                        // equals the page that was requested. For example, a page-3 response that
                        // arrives after a refresh has reset page to 1 is dropped.
                        if (requestPage == 1) {
                            adapter.setData(response);
                        } else if (requestPage == page) {
                            adapter.addData(response);
                        }
                    }
                }
            }
        });
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    @Override
    public void onAttach(Activity activity) {
        // context is stored before super.onAttach so it is set as soon as the fragment attaches.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onLastItemVisible() {
        // Each time the last item shows, a further page is requested. No end-of-data limit is
        // checked here.
        page++;
        loadGames();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadGames();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = adapterView.getItemAtPosition(position);
        // instanceof is already false for null, so the null test adds nothing to the check.
        if (item != null && item instanceof Game) {
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra("game_name", ((Game) item).game);
            startActivity(intent);
        }
    }
}
