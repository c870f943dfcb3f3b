package com.renlerio.lol.ui.xiu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.FavAsync;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.ListPopup;
import com.renlerio.support.view.NoteViewSuper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen of one note ("fid" extra): the note as the list header, its comments below and a
 * comment bar. The note menu ($8) and the comment menu ($9) share one popup. The comment draft is
 * kept in app_data under noteKey + "_detail".
 */
public class XiuDetailsActivity extends BaseActivity implements OnViewListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        Response.Listener<JSONObject>, Response.ErrorListener, Runnable {

    Context context;
    UserManager userManager;
    RequestQueue requestQueue;
    String requestTag;
    String sid;
    String loginTip = "请登录后操作";
    /** Shared query map; each user clears it first. */
    Map<String, String> params = new ArrayMap<String, String>(4);

    String noteKey;
    XSNote note;
    NoteViewSuper noteAdapter;
    XiuDetailsAdapter commentAdapter;
    ListView listView;
    EditText commentEdit;
    Button sendButton;

    /** Comment page last requested, from 1. */
    int pageIndex = 1;
    boolean loading = false;
    boolean hasMore = true;
    /** Adapter position of the comment the next send replies to; null for a new comment. */
    String replyPosition;

    ListPopup menuPopup;
    /** Note menu, in the order XiuDetailsActivity$8 handles; the last entry only closes it. */
    String[] menuItems = new String[] {"关注", "个人主页", "私信", "截图发帖", "删除帖子", "复制", "分享", "取消"};
    /** Comment menu, in the order XiuDetailsActivity$9 handles. */
    String[] commentMenuItems = new String[] {"回复", "私信", "关注", "个人主页", "战斗力查询", "禁言", "截图发帖", "删除评论", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_xiu_details);
        setTitleBarTexts("返回", "详情", "更多");
        context = this;
        userManager = UserManager.getInstance(getApplicationContext());
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        requestTag = String.valueOf(System.currentTimeMillis());
        sid = userManager.getSid();

        noteKey = getIntent().getStringExtra("fid");
        if (TextUtils.isEmpty(noteKey)) {
            showToast("数据错误，稍后再试");
            finish();
            return;
        }

        listView = (ListView) findViewById(R.id.lv_xiudetails);
        commentEdit = (EditText) findViewById(R.id.et_xiudetails_comment);
        sendButton = (Button) findViewById(R.id.btn_xiudetails_send);
        sendButton.setOnClickListener(this);

        noteAdapter = new NoteViewSuper(this);
        // 1 shows the full text and the big pictures.
        noteAdapter.picType = 1;
        noteAdapter.viewListener = this;
        listView.addHeaderView(noteAdapter);
        commentAdapter = new XiuDetailsAdapter(this, (byte) 0);
        commentAdapter.uid = userManager.getUid();
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        menuPopup = new ListPopup(this);
        menuPopup.setWidth(LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(LayoutParams.WRAP_CONTENT);

        commentEdit.setText(AppManager.getInstance().getPrefs().getString(noteKey + "_detail", ""));
        loadNote();
    }

    /** The comments are asked for by access$6200 once the note has parsed. */
    private void loadNote() {
        ArrayMap<String, String> map = new ArrayMap<String, String>(3);
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        Request request = new XiuDetailsActivity$2(this,
                GlobleVar.buildSdkUrlWithParams("forum_detail/" + noteKey + "?", map.isEmpty() ? null : map));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /** Requests comment page pageIndex; the reply arrives in onResponse. */
    private void loadComments() {
        if (loading) {
            return;
        }
        loading = true;
        ArrayMap<String, String> map = new ArrayMap<String, String>(4);
        map.put("fid", noteKey);
        map.put("p", String.valueOf(pageIndex));
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        Request request = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("forum_comment_list?", map), this, this);
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * Comment list reply: root.comment holds the rows. Page 1 replaces the list, later pages add
     * to it; an empty page ends the paging.
     */
    @Override
    public void onResponse(JSONObject response) {
        loading = false;
        JSONObject root = response == null ? null : response.optJSONObject("root");
        JSONArray array = root == null ? null : root.optJSONArray("comment");
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        hasMore = !list.isEmpty();
        // An empty later page does not exist, so pageIndex stays on the last page shown.
        if (!hasMore && pageIndex > 1) {
            pageIndex--;
            return;
        }
        if (pageIndex <= 1) {
            commentAdapter.setData(list);
        } else {
            commentAdapter.addData(list);
        }
    }

    /** Failure of the comment list or of a comment post. */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading = false;
        sendButton.setEnabled(true);
        dismissLoading();
        showToast("出现错误，稍后再试");
    }

    private void sendComment() {
        if (TextUtils.isEmpty(sid)) {
            showLoginTip(loginTip);
            startActivity(new Intent(context, LoginMainActivity.class));
            return;
        }
        String content = commentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写内容");
            return;
        }
        ArrayMap<String, String> postMap = new ArrayMap<String, String>(6);
        postMap.put("sid", sid);
        postMap.put("code", GlobleVar.getDeviceId2(context));
        postMap.put("content", content);
        postMap.put("fid", noteKey);
        String url;
        JSONObject reply = null;
        if (!TextUtils.isEmpty(replyPosition)) {
            int pos = Integer.parseInt(replyPosition);
            if (pos < commentAdapter.getCount()) {
                reply = (JSONObject) commentAdapter.getItem(pos);
            }
            replyPosition = null;
        }
        // A reply names the comment it answers; a new comment goes to comment?.
        if (reply != null) {
            postMap.put("replyid", reply.optString("id"));
            url = GlobleVar.buildSdkUrlWithParams("forum_add_comment?", null);
        } else {
            url = GlobleVar.buildSdkUrlWithParams("comment?", null);
        }
        sendButton.setEnabled(false);
        showProgressDialog("正在提交...");
        Request request = new BaseObjRequest(url, postMap, new XiuDetailsActivity$12(this), this);
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    final void showLoginTip(String tip) {
        showToast(tip);
    }

    final void dismissLoading() {
        dismissProgressDialog();
    }

    final void followUser(String uid) {
        params.clear();
        params.put("sid", sid);
        params.put("friend", uid);
        Request request = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("friend_add?", params),
                new XiuDetailsActivity$7(this), new XiuDetailsActivity$4(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    final void shareNote() {
        if (note == null) {
            return;
        }
        OnekeyShare share = new XSShare().createOnekeyShare(true);
        share.setText(note.content);
        share.show(this);
    }

    private void showNoteMenu() {
        if (note == null || note.noteId <= 0) {
            return;
        }
        menuPopup.setListContent(new ArrayAdapter<String>(this, R.layout.layout_popup_list_view_item,
                R.id.popupListViewItem, menuItems), new XiuDetailsActivity$8(this));
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Shows root.msg and tells whether root.status is "success". */
    private boolean checkResult(JSONObject result) {
        JSONObject root = result.optJSONObject("root");
        if (root == null) {
            showToast(null);
            return false;
        }
        showToast(root.optString("msg"));
        return "success".equals(root.optString("status"));
    }

    private void deleteNote(String noteId) {
        params.clear();
        params.put("sid", sid);
        params.put("id", noteId);
        Request request = new BaseObjRequest(GlobleVar.buildUrl("forum_del?", params),
                new XiuDetailsActivity$5(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    private void shutComment(String commentId) {
        params.clear();
        params.put("sid", sid);
        params.put("id", commentId);
        Request request = new BaseObjRequest(GlobleVar.buildUrl("forum_comment_shut?", params),
                new XiuDetailsActivity$3(this), new XiuDetailsActivity$4(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /** Runs on the request thread after a note with an id has parsed. */
    private void onNoteParsed() {
        commentAdapter.landlordName = note.userName;
        runOnUiThread(this);
        loadComments();
    }

    private void reloadComments() {
        pageIndex = 1;
        hasMore = true;
        loadComments();
    }

    /** Shows the note's favourite state on the corner icon. */
    @Override
    public void run() {
        ImageView favView = (ImageView) noteAdapter.findViewById(R.id.note_corner_icon);
        if (note.favStatue == 1) {
            favView.setImageResource(R.drawable.ic_fav_on);
        } else {
            favView.setImageResource(R.drawable.ic_fav_off);
        }
    }

    static void access$5500(XiuDetailsActivity activity, String noteId) {
        activity.deleteNote(noteId);
    }

    static void access$5600(XiuDetailsActivity activity, String server, String nick) {
        AppManager.openPowerQuery(activity, server, nick);
    }

    static boolean access$5700(XiuDetailsActivity activity, JSONObject result) {
        return activity.checkResult(result);
    }

    static void access$5900(XiuDetailsActivity activity, String commentId) {
        activity.shutComment(commentId);
    }

    static void access$6200(XiuDetailsActivity activity) {
        activity.onNoteParsed();
    }

    static void access$6300(XiuDetailsActivity activity) {
        activity.reloadComments();
    }

    @Override
    protected void checkOtherClick(View view) {
        if (view.getId() == R.id.btn_xiudetails_send) {
            sendComment();
        }
    }

    /** The title bar's right button opens the note menu. */
    @Override
    protected void handleNavigation(int navId) {
        if (navId == 0) {
            showNoteMenu();
        } else {
            super.handleNavigation(navId);
        }
    }

    /** Clicks inside the note header. */
    @Override
    public void onViewClick(View v, int position, Bundle data) {
        if (note == null || note.noteId <= 0) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.xsnote_name:
                intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("uid", String.valueOf(note.userUid));
                break;
            case R.id.xsnote_dinggood:
            case R.id.xsnote_dingbad:
                // data is non-null only when the vote changed; the view has already moved its
                // counts and set likeStatus to 1 or -1.
                if (data != null) {
                    vote(note.likeStatus);
                }
                break;
            case R.id.note_corner_icon:
                if (TextUtils.isEmpty(sid)) {
                    showLoginTip(loginTip);
                    intent = new Intent(context, LoginMainActivity.class);
                    break;
                }
                JSONObject favData = new JSONObject();
                try {
                    favData.put("id", String.valueOf(note.noteId));
                    favData.put("pic", note.bigPicUrl == null ? "" : note.bigPicUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new FavAsync(this, (ImageView) v, note.favStatue, "noteList").execute(favData);
                break;
            case R.id.note_more:
                showNoteMenu();
                break;
            case R.id.iv_image_thumb_first:
                List<String> urls = note.getBigPicsUrlList();
                if (urls != null && !urls.isEmpty()) {
                    intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("url_array", urls.toArray(new String[urls.size()]));
                    intent.putExtra("note_id", String.valueOf(note.noteId));
                }
                break;
            case R.id.xs_item_liker:
                Object tag = v.getTag(R.id.tag_id);
                if (tag instanceof Integer && note.likeUserList != null
                        && (Integer) tag < note.likeUserList.size()) {
                    User user = note.likeUserList.get((Integer) tag);
                    intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", String.valueOf(user.uid));
                }
                break;
            case R.id.tab_button:
                intent = new Intent(context, UserAboutActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("noteid", note.noteId);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** Sends the vote once per change and keeps it in the app cache under the note id. */
    private void vote(int t) {
        AppManager.getInstance().cache.put("" + note.noteId, t);
        ArrayMap<String, String> map = new ArrayMap<String, String>(4);
        map.put("code", GlobleVar.getDeviceId2(context));
        map.put("t", String.valueOf(t));
        map.put("id", String.valueOf(note.noteId));
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        Request request = new XiuDetailsActivity$14(this, GlobleVar.buildSdkUrl("forum_ding?"), map,
                new XiuDetailsActivity$13(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /** A comment row opens the comment menu for that comment. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= commentAdapter.getCount()) {
            return;
        }
        JSONObject item = (JSONObject) commentAdapter.getItem(index);
        menuPopup.setListContent(new ArrayAdapter<String>(this, R.layout.layout_popup_list_view_item,
                R.id.popupListViewItem, commentMenuItems), new XiuDetailsActivity$9(this, index, item));
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Reaching the last row asks for the next comment page. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && commentAdapter != null && commentAdapter.getCount() > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            pageIndex++;
            loadComments();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login made from this screen counts on return.
        if (userManager != null) {
            sid = userManager.getSid();
        }
    }

    /** Keeps the unsent comment as the draft of this note. */
    @Override
    protected void onPause() {
        super.onPause();
        if (commentEdit != null) {
            AppManager.getInstance().getPrefs().edit()
                    .putString(noteKey + "_detail", commentEdit.getText().toString()).commit();
        }
    }

    @Override
    protected void onStop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        // Cancelled requests never answer, so the list and the send button are freed here.
        if (loading && pageIndex > 1) {
            pageIndex--;
        }
        loading = false;
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
        dismissLoading();
        super.onStop();
    }
}
