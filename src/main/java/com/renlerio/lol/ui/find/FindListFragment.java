/*
 * Shows one list of discovery posts, chosen by the "type" argument, which defaults to "last". For
 * "fav" it reads favorited rows from the local "lol_sd" database in one pass. Every other type
 * pages through a web endpoint, using a Volley request built in loadList. A refresh always starts
 * again at page 1, and reaching the last item bumps page and loads the next one. The shared page
 * field is checked against each request's own page, so only the newest page is appended and a
 * failed later page is rolled back; scroll direction goes to an optional ScrollListener set by the
 * parent.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lib.basic.listener.ScrollListener;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.AppFind;
import com.renlerio.lol.bean.AppFindParser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FindListFragment extends BasePTRListFragment implements AbsListView.OnScrollListener {
    /**
     * Assigned directly by the parent fragment before this one is created; while it is null,
     * onScroll reports nothing and lastFirstVisibleItem is not updated.
     */
    ScrollListener scrollListener;
    FindListAdapter adapter;
    /**
     * Read in onRefresh and loadList as "fav", "last", "hot", "friend", "user" or "tag"; a missing
     * or empty argument becomes "last", so the later equals calls never see null.
     */
    String type;
    String uid, tag;
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
            uid = arguments.getString("uid");
            tag = arguments.getString("tag");
        }
        if (TextUtils.isEmpty(type))
            type = "last";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only when null, so it is reused if the view is rebuilt; the first
        // load is started here by calling onRefresh directly, which needs requestQueue and the
        // adapter to be set first.
        requestQueue = AppManager.getInstance().getRequestQueue();
        if (adapter == null) {
            adapter = new FindListAdapter(getActivity());
        }

        listView.setAdapter(adapter);
        pullToRefreshListView.setOnScrollListener(this);
        onRefresh(pullToRefreshListView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * First visible position seen on the previous onScroll call, starting at 0; it is compared
     * with the new one to tell the direction.
     */
    int lastFirstVisibleItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // A callback fires only when the first visible position changes: moving from 3 to 5
        // reports 0, going back from 5 to 4 reports 1, and repeated calls at 5 report nothing.
        if (scrollListener != null) {
            // 0: list moved forward, 1: list moved back
            if (firstVisibleItem > lastFirstVisibleItem) {
                scrollListener.onScrollStateChanged(0);
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                scrollListener.onScrollStateChanged(1);
            }
            lastFirstVisibleItem = firstVisibleItem;
        }

    }

    @Override
    public void onLastItemVisible() {
        // The favorites list is loaded whole from the database, so it never pages; other types
        // advance page before loadList so the new request carries the next page number.
        if (!type.equals("fav")) {
            page++;
            loadList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are null or not AppFind are ignored; otherwise the note id is sent to the
        // detail screen as an int extra under "note_id".
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof AppFind) {
            AppFind appFind = (AppFind) obj;
            int nodeId = appFind.noteId;
            Intent intent = new Intent(getActivity(), FindDetailActivity.class);
            intent.putExtra("note_id", nodeId);
            startActivity(intent);
        }
    }

    /**
     * Pages start at 1. onRefresh resets this to 1, and reaching the last item bumps it before
     * loading. Each request keeps the page it asked for, so page 1 replaces the items and
     * later pages append.
     */
    int page = 1;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Favorites are read synchronously from find_table rows with fav_statue=1, and each row is
        // parsed through one AppFindParser whose column indexes are set once from the cursor
        // before the loop.
        if (type.equals("fav")) {
            Cursor cursor = AppManager.getInstance().getSQLManager("lol_sd").query(false, "find_table",
                    new String[]{"_id", "id", "content_json"}, "fav_statue=1");
            if (cursor != null && cursor.moveToFirst()) {
                AppFindParser appFindParser = new AppFindParser();
                appFindParser.initCursorIndex(cursor);
                List<AppFind> finds = new LinkedList<>();
                do {
                    AppFind find = appFindParser.parseCursor(cursor);
                    if (find != null)
                        finds.add(find);
                } while (cursor.moveToNext());
                // Rows that parse to null are dropped; if every row does, the adapter keeps the
                // data it already had.
                if (!finds.isEmpty())
                    adapter.setData(finds);
            } else {
                // With no cursor, or a cursor with no rows, the list is cleared and a toast is
                // shown.
                adapter.setData(new LinkedList<AppFind>());
                AppManager.getInstance().showToast("木有找到收藏数据");
            }
            // The cursor is closed in both branches, and the refresh indicator is stopped here
            // because no request is pending.
            if (cursor != null)
                cursor.close();
            pullToRefreshListView.onRefreshComplete();
        } else {
            // Resetting to 1 makes the response replace the adapter data rather than append to it.
            page = 1;
            loadList();
        }
    }

    private void loadList() {


        String url = null;
        ArrayMap<String, String> params = new ArrayMap<>();
        // sid, uid and tag are sent only when non-empty, while appinfo is always sent.
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        params.put("appinfo", "xs");
        // "last", "hot" and any unknown type share one endpoint, with "hot" adding order=dingnum;
        // "friend", "user" and "tag" each use their own path.
        switch (type) {
            case "last":
                url = "game_faxian_list/";
                break;
            case "hot":
                url = "game_faxian_list/";
                params.put("order", "dingnum");
                break;
            case "friend":
                url = "friend_faxian/";
                break;
            case "user":
                url = "game_faxian_user_list/";
                break;
            case "tag":
                url = "game_faxian_tag_list/";
                break;
            default:
                url = "game_faxian_list/";
                break;
        }
        // The page number goes into the path before the query marker, so type "hot" on page 2
        // gives "game_faxian_list/2?" along with the params handed to buildSdkUrlWithParams.
        url += page + "?";
        // Captured so the callbacks can compare the page this request asked for with page, which
        // may have moved on by the time the response arrives.
        final int requestPage = page;
        ObjectRequest request = new ObjectRequest(GlobleVar.buildSdkUrlWithParams(url, params)) {
            @Override
            public Object parseBody(String str) {
                // Reads the body as a stream and expects an object whose "root" object holds a
                // "faxian" array of posts. All other keys and any null values are skipped. Each
                // non-null array element goes through one AppFindParser, and only non-null results
                // are kept.
                JsonReader reader = new JsonReader(new StringReader(str));
                ArrayList<AppFind> list = new ArrayList<>(12);
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.NULL)
                            switch (reader.nextName()) {
                                case "root":
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        if (reader.peek() != JsonToken.NULL)
                                            switch (reader.nextName()) {
                                                case "faxian":
                                                    reader.beginArray();
                                                    AppFindParser appFindParser = new AppFindParser();
                                                    while (reader.hasNext()) {
                                                        if (reader.peek() != JsonToken.NULL) {
                                                            AppFind appFind = appFindParser.parseJson(reader);
                                                            if (appFind != null)
                                                                list.add(appFind);
                                                        } else
                                                            reader.skipValue();
                                                    }
                                                    reader.endArray();
                                                    break;
                                                default:
                                                    reader.skipValue();
                                                    break;
                                            }
                                        else
                                            reader.skipValue();
                                    }
                                    reader.endObject();
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        else
                            reader.skipValue();
                    }
                    reader.endObject();
                } catch (IOException e) {
                    e.printStackTrace();
                    list.clear();
                    list = null;
                }
                return list;
            }

            @Override
            protected final void deliverResponse(Object result) {
                // The refresh indicator stops on every response, including one that is then
                // ignored.
                pullToRefreshListView.onRefreshComplete();
                if (result != null) {
                    // Page 1 always replaces the data and resets lastAnimatedPosition to -1. A
                    // later page is appended only if page still equals it. For example, after a
                    // refresh resets page to 1, a late page-2 response (requestPage 2, page 1) is
                    // dropped.
                    if (requestPage == 1) {
                        adapter.lastAnimatedPosition = -1;
                        adapter.setData((ArrayList<?>) result);
                    } else if (requestPage == page)
                        adapter.addData((ArrayList<?>) result);
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                pullToRefreshListView.onRefreshComplete();
                // Only the newest later page is rolled back: if page 3 fails while page is 3, page
                // returns to 2, so the next last-item event asks for 3 again. A failed page 1
                // leaves page at 1.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                    AppManager.getInstance().showToast("加载失败");
                }
            }
        };
        requestQueue.add(request);
    }
}
