/*
 * Lists videos in one of three modes chosen by the type argument: 0 pages through a category, 1
 * pages through keyword search results and 2 reads favorites from the local database. onCreate
 * reads the arguments, onViewCreated looks up the views, and onActivityCreated wires the list,
 * adapter and request queue before calling onRefresh for the first page. Pull-to-refresh resets to
 * page 1 and replaces the adapter's data, while reaching the last item fetches the next page and
 * appends it. Network requests carry lastRefreshTime as their tag so onStop and onDestroyView can
 * cancel them.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.FavObject;
import com.renlerio.lol.bean.FavParser;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.bean.VideoParser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {
    EditText searchEdit;
    ImageButton searchButton;
    PullToRefreshListView pullRefreshList;
    View loadingView;
    ListView listView;
    RequestQueue requestQueue;
    VideosAdapter adapter;
    /**
     * 1-based page number; onRefresh resets it to 1 and onLastItemVisible increments it before
     * each request.
     */
    int page = 1;
    /**
     * Only the first network load in the fragment's life shows the progress dialog.
     */
    boolean firstLoad = true;
    String videoTypeId;
    String keyword;
    /**
     * Last visible row from the previous onScroll call, compared with the new one to tell the
     * scroll direction.
     */
    int lastVisiblePosition;
    AsyncHelper loadTask;
    int type;

    private void animateViewVisibility(int visibility) {
        // The isShown checks make repeated calls with the same visibility do nothing, so onScroll
        // can call this on every scroll event without restarting the fade.
        if (visibility == View.VISIBLE) {
            if (!loadingView.isShown()) {
                Animation startAnimation = new AlphaAnimation(0.2f, 1f);
                startAnimation.setDuration(300l);
                loadingView.setAnimation(startAnimation);
                loadingView.startAnimation(startAnimation);
                loadingView.setVisibility(View.VISIBLE);
            }
        } else if (visibility == View.GONE) {
            if (loadingView.isShown()) {
                Animation exitAnimation = new AlphaAnimation(1f, 0f);
                exitAnimation.setDuration(300l);
                loadingView.setAnimation(exitAnimation);
                loadingView.startAnimation(exitAnimation);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private String buildListUrl() {
        String url = null;
        // Type 0 and unknown types build a category URL such as Portal/p_list/catid/5/p/2 for
        // GlobleVar.buildUrl; type 1 URL-encodes the keyword, so "a b" becomes "a+b"; type 2 and
        // an encoding failure leave the URL null.
        switch (type) {
            case 0: {
                url = GlobleVar.buildUrl("Portal/p_list/catid/" + videoTypeId + "/p/" + page);
                break;
            }
            case 1: {
                try {
                    url = GlobleVar.buildUrl("Portal/p_search/word/" + URLEncoder.encode(keyword, "UTF-8") + "/p/" + page);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                // favorites are read from the local database
                break;
            }
            default:
                url = GlobleVar.buildUrl("Portal/p_list/catid/" + videoTypeId + "/p/" + page);
                break;
        }
        return url;
    }

    private void loadPage() {
        ArrayMap<String, String> params = new ArrayMap<String, String>(5);
        String url = buildListUrl();
        // A null or empty URL ends the load with an error toast before any dialog or request is
        // created.
        if (TextUtils.isEmpty(url)) {
            AppManager.getInstance().showToast("ERROR:URL=NULL");
            return;
        }
        if (firstLoad) {
            showProgressDialog(getResources().getString(R.string.loading_video));
            firstLoad = false;
        }
        // The parameter map is passed empty; the page and filters travel in the URL path.
        Request getVideosRequest = new ObjectRequest(url,
                params,
                new Response.Listener<Object>() {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public void onResponse(final Object jsonRoot) {
                        // The refresh indicator and dialog are cleared before the result is
                        // checked, so a null or non-list result still ends the spinner while
                        // leaving the adapter untouched.
                        pullRefreshList.onRefreshComplete();
                        hideProgressDialog();
                        if (jsonRoot != null && jsonRoot instanceof List) {
                            List list = (List) jsonRoot;
                            // Page 1 replaces the data and sets maxAnimatedPosition to -1 so every
                            // row, row 0 included, slides in again; later pages append.
                            if (page <= 1) {
                                adapter.maxAnimatedPosition = -1;
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                            }
                        }
                        if (page <= 1) {
                            animateViewVisibility(View.VISIBLE);
                        }
                    }
                }) {
            @Override
            public final Object parseBody(String string) {
                VideoParser parser = new VideoParser();
                JsonReader jr = new JsonReader(new StringReader(string));
                Object jsonRoot = null;
                try {
                    jsonRoot = parser.parseJsonRoot(jr, null);
                    jr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return jsonRoot;
            }
        };
        // Tagging with lastRefreshTime lets onStop and onDestroyView find this request to cancel
        // it.
        getVideosRequest.setTag(lastRefreshTime);
        requestQueue.add(getVideosRequest);
    }

    private void loadFavorites() {
        // A new task starts only when none exists or the last one finished, so calls arriving
        // while a load runs are dropped.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new AsyncHelper() {
                @Override
                protected Object doInBackground(Object... params) {
                    // Reads favorite rows of type 2 in two passes: cursor rows into FavObjects,
                    // closing the cursor, then each FavObject into a Video; no rows leaves
                    // videoList null.
                    Cursor cursor = AppManager.getInstance().getSQLManager("lol_sd").query(true, "fav_table", new String[]{"_id", "id", "uid", "like_num", "unlike_num", "content", "type"},
                            "type=2");
                    List<Video> videoList = null;
                    List<FavObject> list = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            FavParser parser = new FavParser();
                            parser.parseCursorIndex(cursor);
                            FavObject fav;
                            list = new LinkedList<FavObject>();
                            do {
                                fav = new FavObject();
                                parser.parseCursor(cursor, fav);
                                list.add(fav);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    if (list != null && !list.isEmpty()) {
                        FavParser parser = new FavParser();
                        videoList = new ArrayList<Video>(list.size());
                        for (FavObject obj : list) {
                            Video video = new Video();
                            parser.parseFavObject(obj, video);
                            videoList.add(video);
                        }
                    }
                    new StringBuilder("video_list_frag_").append(new Gson().toJson(videoList));
                    return videoList;
                }

                @Override
                protected void onPostExecute(Object result) {
                    pullRefreshList.onRefreshComplete();
                    // Favorites always replace the adapter's data since the full set is reloaded
                    // each time; a null result keeps the current rows.
                    if (result != null && result instanceof List) {
                        adapter.setData((List) result);
                    }
                    // The empty-favorites message goes to postMessage after every load, whether or
                    // not rows were found.
                    postMessage("还没有收藏数据，去发现精彩视频！");
                    super.onPostExecute(result);
                }
            };
            loadTask.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulling is allowed only from the top; loading more relies on the last-item-visible
        // callback instead.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setOnLastItemVisibleListener(this);
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setOnScrollListener(this);

        // Side padding is twice the dp_4 size and the transparent divider is one dp_4 tall, which
        // spaces the rows apart.
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_4);
        listView.setPadding(padding * 2, 0, padding * 2, 0);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(padding);
        adapter = new VideosAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchButton.setOnClickListener(this);
        // This elapsed-realtime stamp is the tag set on every request this fragment makes and the
        // value its cancels look for.
        lastRefreshTime = SystemClock.elapsedRealtime();

        requestQueue = AppManager.getInstance().getRequestQueue();
        onRefresh(pullRefreshList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button: {
                String text = "" + searchEdit.getText();
                // A non-empty query switches the fragment to search mode, reloads from page 1,
                // clears focus and toggles the soft keyboard.
                if (!TextUtils.isEmpty(text)) {
                    keyword = text;
                    type = 1;
                    onRefresh(pullRefreshList);
                    searchEdit.clearFocus();
                    AppManager.getInstance().toggleSoftInput(8, searchEdit);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave type at 0 and the strings null, so a fragment without these
            // arguments runs as a category list.
            type = args.getInt("type");
            videoTypeId = args.getString("video_type_id");
            keyword = args.getString("keyword");
        }
        new StringBuilder("video_list_")
                .append(type)
                .append("_")
                .append(videoTypeId)
                .append("_")
                .append(keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_list, container, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
        }
        // Cancels a favorites task that is still running and any queued request whose tag equals
        // lastRefreshTime by value.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Long.valueOf(lastRefreshTime).equals(request.getTag());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition asks the ListView's own adapter, which accounts for any header rows;
        // the detail screen gets the id as a string and the whole Video as JSON.
        Object object = parent.getItemAtPosition(position);
        if (object != null && object instanceof Video) {
            Video video = (Video) object;
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("videoId", "" + video.id);
            Gson gson = new Gson();
            intent.putExtra("data", gson.toJson(video));
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Favorites have no pages, so reaching the end reloads the whole set; other types request
        // the next page, which is appended when it arrives.
        if (type == 2) {
            loadFavorites();
        } else {
            ++page;
            loadPage();
        }
    }

    long lastRefreshTime;

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        // Favorites reload from the database; network modes restart at page 1 so the response
        // replaces the data.
        if (type == 2) {
            loadFavorites();
        } else {
            page = 1;
            loadPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int position = view.getLastVisiblePosition();
        // A falling last visible position shows the loading view and a rising one hides it, e.g.
        // 10 to 8 shows it; an empty list changes nothing.
        if (totalItemCount > 0 && position < lastVisiblePosition) {
            animateViewVisibility(View.VISIBLE);
        } else if (totalItemCount > 0 && position > lastVisiblePosition) {
            animateViewVisibility(View.GONE);
        }
        lastVisiblePosition = position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        requestQueue.cancelAll(lastRefreshTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        searchButton = (ImageButton) view.findViewById(R.id.search_button);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.list_view);
        loadingView = view.findViewById(R.id.videosLoadingWrapper);
        listView = pullRefreshList.getRefreshableView();
    }
}
