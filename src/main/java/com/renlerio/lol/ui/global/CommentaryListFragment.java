/*
 * Shows the paged comment list of one note, refreshed by pulling down and extended when the last
 * row comes into view. onCreate reads note_id and type, onActivityCreated sets up the list and
 * adapter and triggers the first load, and loadComments fetches the current page. page, loading
 * and allLoaded keep paging in order. A refresh resets to page 1, and a last-row event moves one
 * page ahead only when idle and not exhausted. A response for a page that is no longer current is
 * dropped, and an empty page ends paging. Row taps and more-menu taps become a bundle with
 * commentary_id and commentary_username for viewListener.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

/**
 * 评论或回复列表Fragment
 */
public class CommentaryListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnLastItemVisibleListener, OnRefreshListener, OnViewListener {

    /**
     * Called after this fragment's own handling on item clicks, including rows that are not
     * comments, except when a logged-out tap was sent to the login screen.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * 关联的视图
     */
    Activity activity;
    /**
     * 上下拉控件
     */
    PullToRefreshListView pullToRefreshList;
    /**
     * 实际显示的列表
     */
    ListView listView;
    /**
     * Adapter
     */
    CommentaryListAdapter adapter;
    /**
     * 父笔记详情界面的ID
     */
    String noteId;
    /**
     * 评论列表请求的页数
     */
    public int page = 1;
    /**
     * elapsedRealtime from onActivityCreated, used as the tag of every list request so
     * onDestroyView can cancel them by equality.
     */
    long startTime;
    /**
     * Receives a null view, the row position or -1, and a bundle holding commentary_id and
     * commentary_username.
     */
    public OnViewListener viewListener;

    RequestQueue requestQueue;

    /**
     * True while a comment page request is pending.
     */
    boolean loading;
    /**
     * True once an empty page has been returned.
     */
    boolean allLoaded;

    /**
     * From the "type" argument and passed to the adapter, where it picks the row view mode and
     * like URL. The list URL itself is the article comment list for every type.
     */
    private int listType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshList = (PullToRefreshListView) view
                .findViewById(R.id.listView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            noteId = args.getString("note_id");
            listType = args.getInt("type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置上拉控件
        pullToRefreshList.setMode(Mode.PULL_FROM_START);
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setOnLastItemVisibleListener(this);
        listView = pullToRefreshList.getRefreshableView();
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setSelector(getResources().getDrawable(R.drawable.item_listpadding));
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.little_padding);
        listView.setPadding(2 * padding, 0, 2 * padding, 0);
        // 初始化Adapter
        requestQueue = AppManager.getInstance().getRequestQueue();
        startTime = SystemClock.elapsedRealtime();
        adapter = new CommentaryListAdapter(getActivity(), null);
        adapter.listType = listType;
        // The adapter forwards item_top_more_layout clicks to this fragment's onViewClick.
        adapter.viewListener = this;
        adapter.noteId = noteId;
        listView.setAdapter(adapter);
        onRefresh(pullToRefreshList);
    }

    /**
     * 加载评论列表
     */
    public void loadComments() {
        // Loads the page held in page, and requestPage fixes that number for the callback; for
        // example, noteId "12" and page 3 request
        // "Comment/article_comment_list/style/2/id/12/p/3". The session id is sent only when
        // logged in, and the blocking dialog appears only for page 1.
        UserManager userManager = UserManager
                .getInstance(getActivity().getApplicationContext());
        String sid = userManager.getSid();
        ArrayMap<String, String> params = new ArrayMap<String, String>(3);
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (page == 1) {
            showProgressDialog(getResources().getString(R.string.wait));
        }
        loading = true;
        final int requestPage = page;
        String address = "Comment/article_comment_list/style/2/id/" + noteId + "/p/" + page;
        String url = GlobleVar.buildUrl(address);
        CommentaryListRequest commentaryListRequest = new CommentaryListRequest(url, params,
                new Response.Listener<List<Commentary>>() {

                    @Override
                    public void onResponse(List<Commentary> response) {
                        // The refresh indicator and the dialog are cleared before the staleness
                        // check, so even a dropped response stops them.
                        pullToRefreshList.onRefreshComplete();
                        hideProgressDialog();
                        // Responses for a page that is no longer current are ignored.
                        if (requestPage != page) {
                            return;
                        }
                        // loading is cleared only by the current page's response; a stale one
                        // leaves that to the request that replaced it.
                        loading = false;
                        if (response != null) {
                            if (response.isEmpty()) {
                                allLoaded = true;
                            }
                            // Page 1 replaces the data, so an empty first page clears the list;
                            // later pages are appended.
                            if (requestPage == 1) {
                                adapter.setData(response);
                            } else {
                                adapter.addData(response);
                            }
                        }
                    }
                });
        commentaryListRequest.setTag(startTime);
        requestQueue.add(commentaryListRequest);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting page means a response for a higher page still in flight fails the requestPage
        // check and is dropped.
        page = 1;
        allLoaded = false;
        loadComments();
    }

    @Override
    public void onLastItemVisible() {
        // Each time the last row comes into view with no pending load and more data available,
        // the page number goes up by one and that page is requested.
        if (loading || allLoaded) {
            return;
        }
        page++;
        loadComments();
    }

    @Override
    public void onViewClick(View view, int position, Bundle bundle) {
        switch (view.getId()) {
            // Its tags must hold a positive Integer id and a non-empty user name; otherwise
            // nothing is forwarded.
            case R.id.item_top_more_layout:
                // 评论ID与用户名存放在View的Tag中
                Object object = view.getTag(R.id.tag_id);
                int commentaryId = 0;
                if (object != null && object instanceof Integer) {
                    commentaryId = (Integer) object;
                }
                Object object2 = view.getTag(R.id.tag_content);
                String userName = null;
                if (object2 != null && object2 instanceof String) {
                    userName = (String) object2;
                }
                if (commentaryId > 0 && !TextUtils.isEmpty(userName)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("commentary_id", commentaryId);
                    bundle2.putString("commentary_username", userName);
                    if (viewListener != null) {
                        viewListener.onViewClick(null, -1, bundle2);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object itemObject = parent.getItemAtPosition(position);
        // 此处避免弹出ListView的FooterView
        if (itemObject != null && itemObject instanceof Commentary) {
            Commentary commentary = (Commentary) itemObject;
            UserManager userManager = UserManager.getInstance(getActivity().getApplicationContext());
            // 点击后判断登录情况，如果未登录提示并跳转登录页
            String sid = userManager.getSid();
            // A logged-out tap shows a toast, opens LoginMainActivity and returns before
            // itemClickListener runs. Otherwise viewListener gets the tapped comment's id and user
            // name.
            if (TextUtils.isEmpty(sid)) {
                String noLogin = getResources().getString(R.string.nologinerror);
                AppManager.getInstance().showToast(noLogin);
                startActivity(new Intent(getActivity(), LoginMainActivity.class));
                return;
            } else {
                if (viewListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("commentary_id", commentary.commentId);
                    bundle.putString("commentary_username", commentary.userName);
                    viewListener.onViewClick(null, position, bundle);
                }
            }
        }
        // Reached for logged-in comment taps and for every non-comment row, such as headers and
        // footers.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Cancels queued requests whose tag equals startTime as a Long.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Long.valueOf(startTime).equals(request.getTag());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        requestQueue.cancelAll(startTime);
        // If a page was pending, the counter steps back so the next last-row event asks for that
        // page again. For example, a pending page 3 leaves page at 2, and while page is 2 a late
        // page 3 response fails the requestPage check.
        if (loading) {
            loading = false;
            if (page > 1) {
                page--;
            }
        }
    }
}
