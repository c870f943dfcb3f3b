/*
 * Shows one comment as a list header above its replies, with a reply box and swipe-to-refresh.
 * onCreate reads type, commentary_id and note_id from the arguments. onActivityCreated then builds
 * the header and adapter, reuses the Commentary held by AppManager when its id matches, and runs
 * the first onRefresh, whose response fills the adapter and rebinds the header. Sending posts the
 * input text with replyId, which starts as the parent comment id and becomes a reply's id after
 * that row is tapped. Requests carry startTime as their tag, and like choices go into AppManager's
 * cache keyed by comment id, which the header and the adapter rows both read back.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListRequest;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.support.view.CommentaryView;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;
import java.util.List;

/**
 * 评论详情页Fragment
 */
public class CommentaryDetailFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, OnViewListener {

    /**
     * 下拉刷新容器
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * 每个Fragment绑定的ListView
     */
    ListView listView;
    /**
     * 评论输入框
     */
    EditText commentInput;
    /**
     * 发送
     */
    ImageButton sendButton;
    /**
     * List适配器
     */
    CommentaryListAdapter adapter;
    /**
     * 请求队列
     */
    com.android.volley.RequestQueue requestQueue;
    /**
     * Pixel size of little_padding, read in onActivityCreated; the list uses twice this value left
     * and right, and the header uses it once on every side.
     */
    int padding;
    /**
     * Taken from elapsedRealtime in onActivityCreated and set as the tag of each request this
     * fragment queues, so onDestroyView can pick out exactly those by comparing tags with equals.
     */
    long startTime;
    /**
     * 本次点击的评论父级ID
     */
    String commentaryId;
    /**
     * 回复ID
     */
    String replyId;
    /**
     * 笔记ID，当评论为针对笔记的评论时
     */
    String noteId;
    /**
     * 列表类型：10 文章评论，11 发现评论
     */
    int type;
    /**
     * 赞、踩防刷新限制
     */
    boolean requesting = false;
    /**
     * Header row for the parent comment; its clicks arrive in this fragment's onViewClick, not in
     * the adapter.
     */
    CommentaryView commentaryView;
    /**
     * Parent comment shown in the header and handed to CommentaryListRequest on every refresh; it
     * may be the very object held in AppManager.commentary.
     */
    Commentary commentary;

    /**
     * The inflated layout must contain swipe_container, comment_detail_list,
     * detail_comment_edittext and detail_comment_send, which onViewCreated looks up and casts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spring_list, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化控件
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.comment_detail_list);
        commentInput = (EditText) view
                .findViewById(R.id.detail_comment_edittext);
        sendButton = (ImageButton) view.findViewById(R.id.detail_comment_send);
        // 设置监听器
        refreshLayout.setOnRefreshListener(this);
        sendButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Runs after onCreate, so type, commentaryId and noteId from the arguments are already set
     * when the adapter and URLs are built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        padding = getResources().getDimensionPixelSize(R.dimen.little_padding);
        listView.setDividerHeight(0);
        listView.setPadding(2 * padding, 0, 2 * padding, 0);
        // 初始化Adapter
        adapter = new CommentaryListAdapter(getActivity(), null);
        // Type 20 puts the adapter in detail mode. Rows get it as viewMode, and its cl_comment
        // branch shows a toast instead of opening another detail screen. Its likeComment has no
        // URL case for 20, so it returns without sending.
        adapter.listType = 20;
        adapter.noteId = noteId;
        // 理论上会在等待列表刷新时显示该头部
        commentaryView = new CommentaryView(getActivity());
        commentaryView.setPadding(padding, padding, padding, padding);
        commentaryView.setBackgroundResource(R.drawable.shape_white_stoke_background);
        // Adapter rows get their index as position; the header gets -1. This fragment's
        // onViewClick ignores the position and always acts on commentary.
        commentaryView.position = -1;
        commentaryView.listener = this;
        // The header is added before setAdapter below, because on older Android versions ListView
        // throws if a header is added after the adapter. It is added with no data object, so
        // getItemAtPosition returns null for it and onItemClick ignores taps on it.
        listView.addHeaderView(commentaryView);
        // 从AppManager获得赋值，或者新建、并加入加载标志
        AppManager appManager = AppManager.getInstance();
        // The object left in AppManager by the adapter's comment button is reused only if its
        // commentId as a string equals commentaryId; for example, commentId 57 matches "57".
        // Otherwise a new empty Commentary is bound to the header.
        commentary = appManager.commentary != null
                && ("" + appManager.commentary.commentId).equals(commentaryId) ? appManager.commentary : null;
        if (commentary == null) {
            commentary = new Commentary();
        }
        // isHead marks the object as the header item. onDestroyView sets it back to false on the
        // object held by AppManager, which is this same object when it was reused above.
        commentary.isHead = true;
        String commentaryLog = "commentary_detail_" + new Gson().toJson(commentary);
        commentaryView.bind(commentary);
        // 设置Adapter
        listView.setAdapter(adapter);
        requestQueue = AppManager.getInstance().getRequestQueue();
        startTime = SystemClock.elapsedRealtime();
        // 显示刷新ProgressBar
        refreshLayout.setRefreshing(true);
        if (commentary == null) {
            commentary = new Commentary();
        }
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            commentaryId = args.getString("commentary_id");
            // replyId starts equal to commentaryId, so a plain send replies to the parent comment.
            replyId = commentaryId;
            noteId = args.getString("note_id");
        }
        // 防止类型为0
        if (type == 0) {
            type = 10;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_comment_send:
                // Appending "" turns the Editable into a String. TextUtils.isEmpty only rejects
                // length 0, so text made of spaces is still sent, while an empty box just shakes.
                String comment = commentInput.getText() + "";
                if (TextUtils.isEmpty(comment)) {
                    commentInput.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.anim_shake));
                    return;
                }
                UserManager userManager = UserManager.getInstance(getActivity()
                        .getApplicationContext());
                String sid = userManager.getSid();
                // Without a session id a toast is shown and nothing is sent; the progress dialog
                // appears only after this check passes.
                if (TextUtils.isEmpty(sid)) {
                    String nologinString = getString(R.string.nologinerror);
                    AppManager.getInstance().showToast(nologinString);
                    return;
                }
                showProgressDialog(getString(R.string.wait));
                // 构建回复评论请求
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                String url = null;
                // Type 10 posts to the article comment endpoint with noteId as the id parameter;
                // type 11 puts noteId in the path and sends no id parameter.
                switch (type) {
                    case 10:
                        url = GlobleVar.buildUrl("Comment/article_comment_add");
                        params.put("id", noteId);
                        break;
                    case 11:
                        url = GlobleVar.buildSdkUrlWithParams("game_faxian_comment_add/" + noteId, Collections.EMPTY_MAP);
                        break;
                    default:
                        break;
                }
                params.put("sid", sid);
                params.put("content", comment);
                // 回复用父ID
                params.put("replyid", replyId);
                NetResRequest reqNet = new NetResRequest(url, params,
                        new Response.Listener<NetRes>() {

                            @Override
                            public void onResponse(NetRes response) {
                                // The dialog is hidden for any response, but the input is reset
                                // and the list reloaded only on success.
                                hideProgressDialog();
                                if (response != null && response.isSuccess()) {
                                    // Restoring replyId to the parent means the next send goes to
                                    // the parent again unless another row is tapped first.
                                    replyId = commentaryId;
                                    commentInput.setText("");
                                    commentInput
                                            .setHint(R.string.commentfragment_inputhint);
                                    // 失去焦点，回复框收回
                                    commentInput.clearFocus();
                                    // 强制Keyboard隐藏
                                    AppManager.getInstance().toggleSoftInput(
                                            View.GONE,
                                            commentInput);
                                    // 开始刷新
                                    refreshLayout.setRefreshing(true);
                                    onRefresh();
                                }
                            }
                        }, (byte) 0);
                // Same tag as every other request here, so cancelling by startTime covers replies
                // as well.
                reqNet.setTag(startTime);
                requestQueue.add(reqNet);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the reply-list URL from type and commentaryId and queues a CommentaryListRequest
     * carrying the header commentary. Types other than 10 and 11 give no URL, and nothing is sent.
     */
    @Override
    public void onRefresh() {
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("appinfo", GlobleVar.getAppInfo(false));
        String url = null;
        switch (type) {
            case 10:
                url = GlobleVar.buildIndexUrl("Comment/article_comment_list/style/2/id/reply" + commentaryId, false);
                break;
            case 11:
                url = GlobleVar.buildSdkUrlWithParams("game_faxian_comment_list/reply" + commentaryId, Collections.EMPTY_MAP);
            default:
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            if (this.commentary != null) {
                this.commentary.isHead = true;
            }
            Request request = new CommentaryListRequest(url,
                    commentary, new Response.Listener<List<Commentary>>() {

                @Override
                public void onResponse(List<Commentary> response) {
                    // The spinner is cleared on every response, but the rows and header are
                    // replaced only when the list is non-empty.
                    refreshLayout.setRefreshing(false);
                    if (response != null && !response.isEmpty()) {
                        if (adapter != null) {
                            adapter.setData(response);
                            // A like made earlier is restored from the shared cache before the
                            // header is rebound. Keys are comment id strings and values are 1 or
                            // 0; after a ding on 57 the entry "57" holds 1, so likeStatue becomes
                            // 1.
                            Object object = AppManager.getInstance().cache.get(commentaryId + "");
                            if (object != null && object instanceof Integer) {
                                CommentaryDetailFragment.this.commentary.likeStatue = (Integer) object;
                            }
                            commentaryView.bind(commentary);
                        }
                    }
                }
            });
            request.setTag(startTime);
            requestQueue.add(request);
        }
    }

    /**
     * Handles clicks from the header view only; rows report theirs to the adapter.
     */
    @Override
    public void onViewClick(View view, int position, Bundle bundle) {
        switch (view.getId()) {
            case R.id.tv_user:
            case R.id.iv_icon:
                if (commentary != null) {
                    Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                    intent.putExtra("uid", String.valueOf(commentary.userUid));
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.cl_like:
                AppManager.playBounceAnimation(view, 150);

                if (commentary != null) {
                    // The current checked state picks the request: checked sends status 1 (a
                    // ding), unchecked sends 0 (a keng).
                    if (((CheckedTextView) view).isChecked()) {
                        likeComment(1, commentary.commentId + "");
                    } else {
                        likeComment(0, commentary.commentId + "");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Tapping a reply row makes it the reply target. The hint shows "@", a tab and the user's
     * name, and replyId becomes that row's comment id until a successful send restores it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object itemObject = parent.getItemAtPosition(position);
        if (itemObject != null && itemObject instanceof Commentary) {
            Commentary commentary2 = (Commentary) itemObject;
            commentInput.requestFocus();
            commentInput.setHint("@\t" + commentary2.userName);
            replyId = commentary2.commentId + "";
            //强制Keyboard显示
            AppManager.getInstance().toggleSoftInput(View.VISIBLE, commentInput);
        }
    }

    /**
     * Cancels each queued request whose tag equals startTime as a Long, empties the adapter, and
     * clears isHead on AppManager's commentary so that object no longer counts as a header.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Long.valueOf(startTime).equals(request.getTag());
            }
        });
        if (adapter != null) {
            adapter.clear();
        }
        Commentary commentary = AppManager.getInstance().commentary;
        if (commentary != null) {
            commentary.isHead = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        requestQueue.cancelAll(startTime);
    }

    /**
     * Sends a ding (status 1) or a keng (status 0) for one comment and records the choice in
     * AppManager's cache, the same map the header and adapter read like states from.
     */
    private void likeComment(final int status, String commentaryId) {
        // 防刷新判断
        if (requesting) {
            return;
        }

        UserManager manager = UserManager.getInstance(getActivity().getApplicationContext());
        String sid = manager.getSid();
        if (TextUtils.isEmpty(sid)) {
            String noLogin = getActivity().getString(R.string.nologinerror);
            AppManager.getInstance().showToast(noLogin);
            return;
        }
        // 是否是首次点赞
        int status1 = 1;
        // isnew is 1 while the cache has no entry for this id and 0 once any like or dislike was
        // stored. For example, a first ding on 57 gives "Comment/ding/commentid/57/isnew/1", and a
        // later keng gives "Comment/keng/commentid/57/isnew/0".
        Object object = AppManager.getInstance().cache.get(commentaryId);
        if (object != null) {
            status1 = 0;
        }
        // 地址拼装
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("sid", sid);
        params.put("code", GlobleVar.getDeviceId(getActivity()));
        String url = null;
        switch (type) {
            case 10:
                if (status == 1) {
                    url = String.format("Comment/ding/commentid/%s/isnew/%s", commentaryId, status1);
                } else {
                    url = String.format("Comment/keng/commentid/%s/isnew/%s", commentaryId, status1);
                }
                break;
            // The type 11 path carries status itself, so a first keng on 57 gives
            // "game_faxian_comment_ding/57/0/1".
            case 11:
                if (status == 1) {
                    url = String.format("game_faxian_comment_ding/%s/%s/%s", commentaryId, status, status1);
                } else {
                    url = String.format("game_faxian_comment_ding/%s/%s/%s", commentaryId, status, status1);
                }
                break;
            default:
                break;
        }
        // 防刷新标识
        requesting = true;
        // Article comment likes go to the client host, as in CommentaryListAdapter.
        url = type == 10 ? GlobleVar.buildClientUrl(url) : GlobleVar.buildSdkUrlWithParams(url, Collections.EMPTY_MAP);
        Request request = new NetResRequest(url, params,
                new Response.Listener<NetRes>() {

            @Override
            public void onResponse(NetRes response) {
                requesting = false;
            }
        }, (byte) 0);
        // Fetched from AppManager if the field is still null.
        if (requestQueue == null) {
            requestQueue = AppManager.getInstance().getRequestQueue();
        }
        // The cache entry below is written right after queuing, without waiting for the response,
        // so the next bind already shows the new state.
        requestQueue.add(request);
        // 加入缓存
        AppManager.getInstance().cache.put(commentaryId, status);
    }
}
