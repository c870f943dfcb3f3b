/*
 * Shows the paged comment list for one post and an action menu for each comment. onCreate reads
 * the post id and either a game name or a group id from the arguments. onActivityCreated wires the
 * list, adapter and request queue, and loads page 1 only if the adapter holds no data.
 * Pull-to-refresh resets to page 1 and reaching the last row moves to the next page; both go
 * through loadCommentList, whose replies replace or extend the adapter data. Tapping a comment
 * stores it and shows a DialogMenu whose choice returns through onFragmentResult. All requests
 * share one tag and are cancelled in onStop and onDestroyView.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListRequest;
import com.renlerio.lol.request.StatueRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.support.dialog.DialogMenu;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

public class NoteDepthCommentFargment extends BasePTRListFragment implements FragmentListener {
    Activity activity;
    int padding;
    String sid;
    String requestTag;
    RequestQueue requestQueue;
    CommentaryListAdapter adapter;
    UserManager userManager;
    /**
     * One-based page number of the most recent load request.
     */
    int page = 1;
    /**
     * Loading is skipped unless this is above zero.
     */
    int noteId;
    int headPadding;
    String gameName;
    /**
     * Sent only when gameName is empty.
     */
    int groupId;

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
            // Missing ids default to -1, which makes loadCommentList do nothing.
            noteId = d.getInt("noteId", -1);
            gameName = d.getString("gameName");
            headPadding = d.getInt("headPadding");
            groupId = d.getInt("groupid", -1);
        }
    }

    /**
     * Must be assigned before onActivityCreated, since it is attached to the list only there.
     */
    public AbsListView.OnScrollListener scrollListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (scrollListener != null) {
            pullToRefreshListView.setOnScrollListener(scrollListener);
        }
        pullToRefreshListView.setBackgroundColor(getResources().getColor(R.color.app_bg));
        // Adds an empty header that pushes the first row down by headPadding pixels.
        if (headPadding > 0) {
            LinearLayout hv = new LinearLayout(activity);
            hv.setPadding(0, headPadding, 0, 0);
            listView.addHeaderView(hv);
        }
        padding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        // The creation time serves as this view's request tag, so cancelAll in onStop and
        // onDestroyView reaches only this fragment's requests.
        requestTag = String.valueOf(System.currentTimeMillis());
        userManager = UserManager.getInstance(activity.getApplicationContext());
        // The adapter outlives a recreated view, so data already loaded is shown again without a
        // new request.
        if (adapter == null) {
            adapter = new CommentaryListAdapter(activity, null);
        }
        listView.setAdapter(adapter);
        if (adapter.data == null || adapter.data.isEmpty()) {
            onRefresh(pullToRefreshListView);
        }
        // The hosting activity must implement XSItemViewClickListener, otherwise this cast throws.
        itemClickListener = (XSItemViewClickListener) activity;
        // Cached for the menu actions; loadCommentList reads a fresh sid for each request.
        sid = userManager.getSid();
    }

    public XSItemViewClickListener itemClickListener;

    @Override
    public void onDestroyView() {
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        super.onDestroyView();
    }

    @Override
    public void onLastItemVisible() {
        // No guard here: each call asks for the next page, e.g. page 2 becomes 3.
        page++;
        loadCommentList();
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadCommentList();
    }

    private void loadCommentList() {
        if (noteId > 0) {
            String sid = userManager.getSid();
            ArrayMap<String, String> params = new ArrayMap<String, String>(6);
            params.put("postid", String.valueOf(noteId));
            if (!TextUtils.isEmpty(sid)) {
                params.put("sid", sid);
            }
            // A game name takes priority; the group id is used only without one.
            if (!TextUtils.isEmpty(gameName)) {
                params.put("currentgame", gameName);
            } else if (groupId > 0) {
                params.put("groupid", String.valueOf(groupId));
            }
            params.put("style", "2");
            params.put("p", String.valueOf(page));
            String url = GlobleVar.buildSdkUrlWithParams("xiume_group/post_comment_list?", params);
            // Captures the page this request asks for, so the reply can be checked against the
            // current page.
            final int requestPage = page;
            Request request = new CommentaryListRequest(url, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    // Replies for a page beyond the current one are dropped: if page 3 is
                    // requested and a refresh then resets page to 1, the page-3 reply has 3 > 1
                    // and is ignored.
                    if (requestPage > page) {
                        return;
                    }
                    List<Commentary> list = (List<Commentary>) result;
                    // Stops the refresh indicator on both success and failure, but not for a
                    // dropped stale reply.
                    pullToRefreshListView.onRefreshComplete();
                    if (list != null) {
                        // page is read when the request was made, not when the response arrives.
                        if (requestPage <= 1) {
                            // Page 1 replaces the whole list; later pages are appended.
                            adapter.setData(list);
                        } else {
                            adapter.addData(list);
                        }
                    } else {
                        // A null list is treated as a failed request.
                        postMessage("发生错误，稍后再试");
                    }
                }
            });
            request.setTag(requestTag);
            requestQueue.add(request);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header, so the spacer row yields no Commentary and
        // the tap is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item == null || !(item instanceof Commentary)) {
            return;
        }
        selectedComment = (Commentary) item;
        // An existing menu found by tag is reused; only a newly created one gets its arguments and
        // listener set here.
        Fragment f = getFragmentManager().findFragmentByTag("commentary_menu");
        if (f == null) {
            f = new DialogMenu();
            Bundle ag = new Bundle();
            ag.putInt("strArrayResID", R.array.xslol_list_commentary);
            f.setArguments(ag);
            ((DialogMenu) f).listener = this;
        }
        menu = (DialogMenu) f;
        menu.show(getFragmentManager(), "commentary_menu");
    }

    private Commentary selectedComment;
    DialogMenu menu;

    @Override
    public void onFragmentResult(int requestCode, Bundle data) {
        // index of the chosen menu entry
        int position = data.getInt("201");
        Intent intent = null;
        // Entries 0 and 3 hand off (0 to the host activity with position -1, 3 to the profile
        // screen), 1 opens a chat, 2, 4 and 6 send a status request, and any other index only
        // closes the menu below.
        switch (position) {
            case 0:
                if (menu != null) {
                    menu.dismissAllowingStateLoss();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemViewClick(adapter, null, selectedComment, -1);
                }
                break;
            case 1://私信
                intent = new Intent(activity, EaseChatActivity.class);
                intent.putExtra("chatType", 1);
                // The chat user id is the comment author's uid prefixed with "xs", e.g. uid 42
                // gives "xs42".
                intent.putExtra("userId", String.format("xs%s", selectedComment.userUid));
                intent.putExtra("title", selectedComment.userName);
                intent.putExtra("otherIco", selectedComment.userIcoURL);
                intent.putExtra("otherName", selectedComment.userName);
                break;
            case 2://加好友
                ArrayMap<String, String> params = new ArrayMap<String, String>(3);
                params.put("sid", sid);
                params.put("friend", String.valueOf(selectedComment.userUid));
                String urls = GlobleVar.buildSdkUrlWithParams("friend_add?", params);
                sendStatue(urls);
                params.clear();
                break;
            case 3://查看个人资料
                intent = new Intent(activity, UserSpaceActivity.class);
                intent.putExtra("uid", String.valueOf(selectedComment.userUid));
                break;
            case 4://禁言
                // Muting needs a login; without a sid only a toast is shown.
                if (TextUtils.isEmpty(sid)) {
                    AppManager.getInstance().showToast("登录后才能操作");
                    break;
                }
                // Outside debug mode the mute request is never sent; a privilege tip is shown
                // instead.
                if (!GlobleVar.debugMode) {
                    LOLUtils.getInstance().showPrivilegeTip(activity, "可以禁言主题下的评论");
                    break;
                }
                ArrayMap<String, String> params4 = new ArrayMap<String, String>(3);
                params4.put("sid", sid);
                params4.put("id", String.valueOf(selectedComment.commentId));
                String urlf4 = GlobleVar.buildSdkUrlWithParams("forum_comment_shut?", params4);
                sendStatue(urlf4);
                params4.clear();
                break;
            case 6://删除评论

                ArrayMap<String, String> params6 = new ArrayMap<String, String>(3);
                params6.put("sid", sid);
                params6.put("id", String.valueOf(selectedComment.commentId));
                String urlf5 = GlobleVar.buildSdkUrlWithParams("forum_comment_del?", params6);
                sendStatue(urlf5);
                params6.clear();
                break;
        }

        // Runs for every choice, so the menu closes before any activity is started.
        if (menu != null) {
            menu.dismissAllowingStateLoss();
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Sends a status-changing request and shows the message from the server's NetResult; a null
     * result shows nothing.
     */
    private void sendStatue(String url) {
        Request request = new StatueRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                NetResult nr = (NetResult) result;
                if (nr != null) {
                    postMessage(nr.msg);
                }
            }
        });
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * Cancelling here drops any page still loading; it is not re-requested when the fragment
     * restarts.
     */
    @Override
    public void onStop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        super.onStop();
    }
}
