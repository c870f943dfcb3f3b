/*
 * Binds Commentary items to CommentaryView rows, each wrapped in a CardView, and handles the
 * clicks those rows report back through OnViewListener. Before each bind, the like state cached in
 * AppManager under the comment id overrides the item's own. Like taps send a ding or keng request
 * and write that same cache, so CommentaryDetailFragment and this adapter show one choice. The
 * comment button stores the tapped item in AppManager.commentary and opens
 * CommentaryDetailActivity, while more-menu taps go to viewListener. Owners set listType and
 * noteId after construction; listType picks each new row's view mode and the like URL.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.lib.basic.base.BasicAdapter;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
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
 * 评论或回复列表Adapter
 */
public class CommentaryListAdapter extends BasicAdapter<Commentary>
        implements OnViewListener {

    /**
     * Resolved once in the constructor and applied to every new row.
     */
    int padding, backgroundColor;
    private com.android.volley.RequestQueue requestQueue;
    public OnViewListener viewListener;
    /**
     * Takes AppManager's cache in the constructor; both like methods write into AppManager's cache
     * with comment id strings as keys and status 1 or 0 as values.
     */
    ArrayMap<String, Object> likeStatusMap;
    /**
     * 赞、踩防刷新限制
     */
    boolean requesting = false;
    public String noteId;
    /**
     * 列表类型：10 文章评论，11 发现评论，20 评论详情
     */
    public int listType;
    /**
     * Logged-in user id handed to each new row as loginUid. It stays 0 when the uid is empty or
     * not a number, since parseInt's exception is caught.
     */
    int userId;

    public CommentaryListAdapter(Context context, List<Commentary> data) {
        super(context, data);
        UserManager userManager = UserManager.getInstance(context.getApplicationContext());
        String uid = userManager.getUid();
        try {
            if (!TextUtils.isEmpty(uid)) {
                userId = Integer.parseInt(uid);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        backgroundColor = context.getResources().getColor(R.color.white);
        padding = context.getResources().getDimensionPixelSize(R.dimen.little_padding);
        likeStatusMap = AppManager.getInstance().cache;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        CommentaryView commentaryView = null;
        // A new row is a CardView with a single CommentaryView child. Listener, padding, loginUid
        // and viewMode are set only here, so listType must be set before the first row is created.
        // Recycled rows get their view back as child 0.
        if (convertView == null) {
            CardView cardView = new CardView(context);
            convertView = cardView;
            commentaryView = new CommentaryView(context);
            cardView.addView(commentaryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardView.setCardBackgroundColor(backgroundColor);
            commentaryView.loginUid = userId;
            commentaryView.listener = this;
            commentaryView.viewMode = listType;
            commentaryView.setPadding(padding, padding, padding, padding);
        } else {
            commentaryView = (CommentaryView) ((CardView) convertView).getChildAt(0);
        }
        Commentary commentary = getItem(position);
        // A cached status replaces the item's likeStatue, so a like made in the detail screen
        // shows here after a rebind. For example, an entry "57" holding 1 sets likeStatue to 1 for
        // comment 57.
        Object object = likeStatusMap.get(commentary.commentId + "");
        if (object != null && object instanceof Integer) {
            commentary.likeStatue = (Integer) object;
        }
        // The position is reset on every bind because recycled rows change items, and click
        // callbacks use it to look the item up.
        commentaryView.position = position;
        commentaryView.bind(commentary);
        return convertView;
    }

    @Override
    public void onViewClick(View view, int position, Bundle bundle) {
        switch (view.getId()) {
            case R.id.tv_user:
            case R.id.iv_icon:
                Commentary commentary = data.get(position);
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("uid", String.valueOf(commentary.userUid));
                context.startActivity(intent);
                break;

            case R.id.cl_like:
                // 播放动画
                AppManager.playBounceAnimation(view, 150);
                // 读取与ID的缓存关系
                Commentary item = getItem(position);
                if (item != null) {
                    // Checked sends status 1 (ding); unchecked sends status 0 (keng).
                    if (((CheckedTextView) view).isChecked()) {
                        likeComment(1, item.commentId + "");
                    } else {
                        likeComment(0, item.commentId + "");
                    }
                }
                break;

            case R.id.cl_comment:
                // The detail screen opens only with a bundle, a non-empty noteId and a list type
                // other than 20. Rows inside the detail screen therefore show the toast instead of
                // opening a nested detail screen.
                if (bundle != null && !TextUtils.isEmpty(noteId) && listType != 20) {
                    Intent intent1 = new Intent(context, CommentaryDetailActivity.class);
                    intent1.putExtra("type", listType);
                    intent1.putExtra("comment_id", bundle.getString("comment_id"));
                    intent1.putExtra("note_id", noteId);
                    // 加入应用内存总管理
                    Commentary commentary1 = data.get(position);
                    // CommentaryDetailFragment reuses this object for its header when its
                    // commentId matches the requested id.
                    AppManager.getInstance().commentary = commentary1;
                    context.startActivity(intent1);
                } else {
                    AppManager.getInstance().showToast("ERROR：Bundle或NoteID为NULL！");
                }
                break;

            case R.id.item_top_more_layout:
                // CommentaryListFragment sets itself here and turns the view's tags into a bundle
                // holding commentary_id and commentary_username.
                if (viewListener != null) {
                    viewListener.onViewClick(view, position, bundle);
                }

            default:
                break;
        }
    }

    /**
     * Same request as CommentaryDetailFragment's likeComment, but chosen by listType and with the
     * URL completed inside each case. Any type other than 10 or 11, including 20, returns before
     * requesting is set and sends nothing.
     */
    private void likeComment(final int status, String commentaryId) {
        // 防刷新判断
        if (requesting) {
            return;
        }

        UserManager manager = UserManager.getInstance(context.getApplicationContext());
        String sid = manager.getSid();
        if (TextUtils.isEmpty(sid)) {
            String noLogin = context.getString(R.string.nologinerror);
            AppManager.getInstance().showToast(noLogin);
            return;
        }
        // 是否是首次点赞
        int status1 = 1;
        // isnew is 1 when no like is cached for this id and 0 otherwise.
        Object object = AppManager.getInstance().cache.get(commentaryId);
        if (object != null) {
            status1 = 0;
        }
        // 地址拼装
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("sid", sid);
        params.put("code", GlobleVar.getDeviceId(context));
        String url = null;
        switch (listType) {
            case 10:
                if (status == 1) {
                    url = String.format("Comment/ding/commentid/%s/isnew/%s", commentaryId, status1);
                } else {
                    url = String.format("Comment/keng/commentid/%s/isnew/%s", commentaryId, status1);
                }
                url = GlobleVar.buildClientUrl(url);
                break;
            case 11:
                if (status == 1) {
                    url = String.format("game_faxian_comment_ding/%s/%s/%s", commentaryId, status, status1);
                } else {
                    url = String.format("game_faxian_comment_ding/%s/%s/%s", commentaryId, status, status1);
                }
                url = GlobleVar.buildSdkUrlWithParams(url, Collections.EMPTY_MAP);
                break;
            default:
                return;
        }
        // 防刷新标识
        requesting = true;
        Request request = new NetResRequest(url, params, new Response.Listener<NetRes>() {

            @Override
            public void onResponse(NetRes response) {
                requesting = false;
            }
        }, (byte) 0);
        if (requestQueue == null) {
            requestQueue = AppManager.getInstance().getRequestQueue();
        }
        // The cache is written right after queuing, so the next getView shows the new status
        // before the server answers.
        requestQueue.add(request);
        // 加入缓存
        AppManager.getInstance().cache.put(commentaryId, status);
    }
}
