/*
 * Shows one forum note with its comments and lets the user comment, reply, vote, favourite, follow
 * and act on the note or on a comment. onCreate reads the note key and queues the note request.
 * NoteRequest parses the reply off the UI thread into the shared note field, then onNoteParsed
 * passes the author name to the comment adapter, posts run to the UI thread for the favourite icon
 * and asks for the first comment page, while deliverResponse binds the note into the header.
 * Comment pages arrive in onResponse, and onScroll asks for further pages; loading, hasMore and
 * pageIndex keep that paging in step. Every request carries requestTag, so onStop can cancel them
 * all together and then reset the paging state and the send button.
 */
package com.renlerio.lol.ui.xiu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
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
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.bean.XSNoteParser;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.async.FavAsync;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.ListPopup;
import com.renlerio.support.view.NoteViewSuper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen of one note ("fid" extra): the note as the list header, its comments below and a
 * comment bar. The note menu (NoteMenuClick) and the comment menu (CommentMenuClick) share one
 * popup. The comment draft is kept in app_data under noteKey + "_detail".
 */
public class XiuDetailsActivity extends BaseActivity implements OnViewListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        Response.Listener<JSONObject>, Response.ErrorListener, Runnable {

    /**
     * This activity, used to build intents from the nested listener classes.
     */
    Context context;
    /**
     * Source of the session id and of the signed-in uid.
     */
    UserManager userManager;
    RequestQueue requestQueue;
    /**
     * Tag set on every request this screen queues, so that onStop can drop them all with one
     * cancelAll call.
     */
    String requestTag;
    /**
     * Session id of the signed-in user, or empty when signed out. It is read in onCreate and again
     * in onResume, and the login-only actions check it first.
     */
    String sid;
    /**
     * Toast text shown when an action is refused because no one is signed in.
     */
    String loginTip = "请登录后操作";
    /** Shared query map; each user clears it first. */
    Map<String, String> params = new ArrayMap<String, String>(4);

    /**
     * Note id taken from the "fid" extra. It goes into the note and comment requests and is the
     * prefix of the draft key.
     */
    String noteKey;
    /**
     * Parsed note, null until NoteRequest fills it; a later parse clears and refills the same
     * object. The header clicks and the note menu do nothing while it is null or its noteId is not
     * positive.
     */
    XSNote note;
    /**
     * Header view that shows the note; its clicks come back through onViewClick because
     * viewListener is this activity.
     */
    NoteViewSuper noteAdapter;
    /**
     * Comment rows, each a JSONObject. Indexes into this adapter exclude the list header.
     */
    XiuDetailsAdapter commentAdapter;
    ListView listView;
    EditText commentEdit;
    Button sendButton;

    /** Comment page last requested, from 1. */
    int pageIndex = 1;
    /**
     * True from loadComments until the page reply, a failure or onStop; while it is set, no second
     * page request is sent.
     */
    boolean loading = false;
    /**
     * Turns false after an empty page, which stops onScroll from paging; reloadComments sets it
     * back to true.
     */
    boolean hasMore = true;
    /** Adapter position of the comment the next send replies to; null for a new comment. */
    String replyPosition;

    /**
     * One popup for both menus; each show swaps in the item list and the click handler.
     */
    ListPopup menuPopup;
    /** Note menu, in the order NoteMenuClick handles; the last entry only closes it. */
    String[] menuItems = new String[] {"关注", "个人主页", "私信", "截图发帖", "删除帖子", "复制", "分享", "取消"};
    /** Comment menu, in the order CommentMenuClick handles. */
    String[] commentMenuItems = new String[] {"回复", "私信", "关注", "个人主页", "战斗力查询", "禁言", "截图发帖", "删除评论", "取消"};

    /**
     * The adapters are set up before the note request goes out, because the parse callback writes
     * into commentAdapter and deliverResponse binds into noteAdapter.
     */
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
        // Without a note id nothing can load, so the screen closes before any view is looked up or
        // any request is sent.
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
        // As a header view, the note sits at list position 0, so every comment's list position is
        // one more than its adapter index.
        listView.addHeaderView(noteAdapter);
        commentAdapter = new XiuDetailsAdapter(this, (byte) 0);
        commentAdapter.uid = userManager.getUid();
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        menuPopup = new ListPopup(this);
        menuPopup.setWidth(LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(LayoutParams.WRAP_CONTENT);

        // Restores the unsent comment that onPause saved for this note; it is empty when no draft
        // exists.
        commentEdit.setText(AppManager.getInstance().getPrefs().getString(noteKey + "_detail", ""));
        loadNote();
    }

    /** The comments are asked for by onNoteParsed once the note has parsed. */
    private void loadNote() {
        ArrayMap<String, String> map = new ArrayMap<String, String>(3);
        // The session goes along only when someone is signed in, so a signed-out user still sees
        // the note.
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        Request request = new NoteRequest(this,
                GlobleVar.buildSdkUrlWithParams("forum_detail/" + noteKey + "?", map.isEmpty() ? null : map));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /** Requests comment page pageIndex; the reply arrives in onResponse. */
    private void loadComments() {
        // Only one page request is in flight at a time; a call made while loading is dropped and
        // does not retry later.
        if (loading) {
            return;
        }
        loading = true;
        ArrayMap<String, String> map = new ArrayMap<String, String>(4);
        map.put("fid", noteKey);
        // p is the 1-based page number that onScroll and reloadComments set before they call this.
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
        // A null reply, a missing root or a missing comment array all give an empty page, and
        // entries that are not objects are skipped.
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
        // An empty page 1 sets hasMore to false and still reaches setData, so the list is cleared
        // to empty.
        hasMore = !list.isEmpty();
        // An empty later page does not exist, so pageIndex stays on the last page shown.
        if (!hasMore && pageIndex > 1) {
            pageIndex--;
            return;
        }
        // Example: page 1 with 20 rows replaces the list; page 2 with 20 rows appends, for 40.
        if (pageIndex <= 1) {
            commentAdapter.setData(list);
        } else {
            commentAdapter.addData(list);
        }
    }

    /** Failure of the comment list or of a comment post. */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Both the comment list and a comment post use this as their error listener, so loading
        // and the send button are both reset whichever of them failed.
        loading = false;
        sendButton.setEnabled(true);
        dismissLoading();
        showToast("出现错误，稍后再试");
    }

    /**
     * Posts the text in the edit box, either as a new comment or as a reply to the comment chosen
     * through the comment menu.
     */
    private void sendComment() {
        // A signed-out user gets the tip and the login screen, and the text stays in the box.
        if (TextUtils.isEmpty(sid)) {
            showLoginTip(loginTip);
            startActivity(new Intent(context, LoginMainActivity.class));
            return;
        }
        // The text is sent as typed; only a length of zero counts as empty.
        String content = commentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写内容");
            return;
        }
        ArrayMap<String, String> postMap = new ArrayMap<String, String>(6);
        postMap.put("sid", sid);
        postMap.put("code", GlobleVar.getDeviceId(context));
        postMap.put("content", content);
        postMap.put("fid", noteKey);
        String url;
        JSONObject reply = null;
        // Example: replyPosition "2" with 10 rows loaded answers row 2. If the list has shrunk to
        // 2 rows or fewer, the text goes as a new comment. The reply target is cleared in both
        // cases once it has been read.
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
        // The button stays disabled until SendCommentListener, onErrorResponse or onStop turns it
        // back on, which keeps a double tap from posting twice.
        sendButton.setEnabled(false);
        showProgressDialog("正在提交...");
        Request request = new BaseObjRequest(url, postMap, new SendCommentListener(this), this);
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    final void showLoginTip(String tip) {
        showToast(tip);
    }

    final void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Puts the session and the followed uid into the shared params map for the URL. FollowListener
     * only shows the server message, and a failure is swallowed by IgnoreErrorListener.
     */
    final void followUser(String uid) {
        params.clear();
        params.put("sid", sid);
        params.put("friend", uid);
        Request request = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("friend_add?", params),
                new FollowListener(this), new IgnoreErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * Shares the note text; it does nothing until a note has parsed.
     */
    final void shareNote() {
        if (note == null) {
            return;
        }
        OnekeyShare share = new XSShare().createOnekeyShare(true);
        share.setText(note.content);
        share.show(this);
    }

    /**
     * This guard lets NoteMenuClick use note without a null check of its own.
     */
    private void showNoteMenu() {
        if (note == null || note.noteId <= 0) {
            return;
        }
        menuPopup.setListContent(new ArrayAdapter<String>(this, R.layout.layout_popup_list_view_item,
                R.id.popupListViewItem, menuItems), new NoteMenuClick(this));
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Shows root.msg and tells whether root.status is "success". */
    private boolean checkResult(JSONObject result) {
        JSONObject root = result.optJSONObject("root");
        if (root == null) {
            // Without root there is neither a message nor a status, so showToast gets null and the
            // call counts as failed.
            showToast(null);
            return false;
        }
        showToast(root.optString("msg"));
        return "success".equals(root.optString("status"));
    }

    /**
     * On success DeleteNoteListener closes this screen.
     */
    private void deleteNote(String noteId) {
        params.clear();
        params.put("sid", sid);
        params.put("id", noteId);
        Request request = new BaseObjRequest(GlobleVar.buildUrl("forum_del?", params),
                new DeleteNoteListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * Mutes one comment; on page 1 ShutCommentListener reloads the list after a success.
     */
    private void shutComment(String commentId) {
        params.clear();
        params.put("sid", sid);
        params.put("id", commentId);
        Request request = new BaseObjRequest(GlobleVar.buildUrl("forum_comment_shut?", params),
                new ShutCommentListener(this), new IgnoreErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /** Runs on the request thread after a note with an id has parsed. */
    private void onNoteParsed() {
        commentAdapter.landlordName = note.userName;
        // run touches views, so it is posted to the UI thread, while loadComments is called
        // straight from the parse thread.
        runOnUiThread(this);
        loadComments();
    }

    /**
     * Resets paging to page 1, so the next onResponse replaces the list.
     */
    private void reloadComments() {
        pageIndex = 1;
        hasMore = true;
        loadComments();
    }

    /** Shows the note's favourite state on the corner icon. */
    @Override
    public void run() {
        // A favStatue of 1 shows the "on" icon, and any other value shows the "off" icon.
        ImageView favView = (ImageView) noteAdapter.findViewById(R.id.note_corner_icon);
        if (note.favStatue == 1) {
            favView.setImageResource(R.drawable.ic_fav_on);
        } else {
            favView.setImageResource(R.drawable.ic_fav_off);
        }
    }

    /**
     * Only the send button is handled here; other clicks reach this screen through the header and
     * list listeners.
     */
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
        // Header clicks are ignored until a note with a positive id has been bound.
        if (note == null || note.noteId <= 0) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.xsnote_name:
                intent = new Intent(context, UserSpaceActivity.class);
                // The user page takes its uid extra as a string, so the numeric uid is converted.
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
                // Favouriting needs a login; a signed-out user is sent to the login screen through
                // the shared startActivity at the end.
                if (TextUtils.isEmpty(sid)) {
                    showLoginTip(loginTip);
                    intent = new Intent(context, LoginMainActivity.class);
                    break;
                }
                JSONObject favData = new JSONObject();
                try {
                    // The id is sent as a string, and pic becomes an empty string when the note
                    // has no big picture.
                    favData.put("id", String.valueOf(note.noteId));
                    favData.put("pic", note.bigPicUrl == null ? "" : note.bigPicUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // FavAsync gets the tapped icon and the current favStatue, so it can work on that
                // icon directly.
                new FavAsync(this, (ImageView) v, note.favStatue, "noteList").execute(favData);
                break;
            case R.id.note_more:
                showNoteMenu();
                break;
            case R.id.iv_image_thumb_first:
                // The photo viewer opens only when the note has at least one big picture.
                List<String> urls = note.getBigPicsUrlList();
                if (urls != null && !urls.isEmpty()) {
                    intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("url_array", urls.toArray(new String[urls.size()]));
                    intent.putExtra("note_id", String.valueOf(note.noteId));
                }
                break;
            case R.id.xs_item_liker:
                // The liker's index comes from the view tag and is checked against likeUserList
                // before use; a missing or out-of-range tag opens nothing.
                Object tag = v.getTag(R.id.tag_id);
                if (tag instanceof Integer && note.likeUserList != null
                        && (Integer) tag < note.likeUserList.size()) {
                    User user = note.likeUserList.get((Integer) tag);
                    intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", String.valueOf(user.uid));
                }
                break;
            case R.id.tab_button:
                // Opens UserAboutActivity with type 0 and the note id.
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
        // The cache key is the note id as a string and the value is the new likeStatus, 1 or -1.
        AppManager.getInstance().cache.put("" + note.noteId, t);
        ArrayMap<String, String> map = new ArrayMap<String, String>(4);
        // The device code and t are always sent and the session only when signed in, so a
        // signed-out vote is identified by the device code alone.
        map.put("code", GlobleVar.getDeviceId(context));
        map.put("t", String.valueOf(t));
        map.put("id", String.valueOf(note.noteId));
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        Request request = new VoteRequest(this, GlobleVar.buildSdkUrl("forum_ding?"), map,
                new VoteListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /** A comment row opens the comment menu for that comment. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with one header view, tapping list position 3 gives index 2, the third comment;
        // a tap on the header gives -1 and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= commentAdapter.getCount()) {
            return;
        }
        JSONObject item = (JSONObject) commentAdapter.getItem(index);
        // A new CommentMenuClick is made for each tap, binding that row's index and data to the
        // menu.
        menuPopup.setListContent(new ArrayAdapter<String>(this, R.layout.layout_popup_list_view_item,
                R.id.popupListViewItem, commentMenuItems), new CommentMenuClick(this, index, item));
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Reaching the last row asks for the next comment page. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: one header and 20 comments give totalItemCount 21; with first visible 14 and 7
        // visible, 14 + 7 >= 21, so page 2 is asked for.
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
            // Saved under the same key onCreate reads, so the draft comes back the next time this
            // note opens.
            AppManager.getInstance().getPrefs().edit()
                    .putString(noteKey + "_detail", commentEdit.getText().toString()).commit();
        }
    }

    @Override
    protected void onStop() {
        // Drops every request this screen still has queued or in flight.
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        // Cancelled requests never answer, so the list and the send button are freed here.
        if (loading && pageIndex > 1) {
            // For example, stopping while page 3 loads puts pageIndex back to 2, so the next
            // scroll asks for page 3 again.
            pageIndex--;
        }
        loading = false;
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
        dismissLoading();
        super.onStop();
    }

    /**
     * Loads the note; parseBody fills the activity's note on the request thread, and
     * deliverResponse binds it on the UI thread.
     */
    static class NoteRequest extends ObjectRequest {
        final XiuDetailsActivity activity;

        NoteRequest(XiuDetailsActivity activity, String url) {
            super(url);
            this.activity = activity;
        }

        @Override
        public final Object parseBody(String body) {
            // Streams the body and reads only the "root" member; every other top-level member is
            // skipped.
            JsonReader reader = new JsonReader(new StringReader(body));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    if (reader.nextName().equals("root")) {
                        XSNoteParser parser = new XSNoteParser();
                        // The existing note is cleared and handed back to the parser, so a later
                        // load refills the same object that the menus and listeners read.
                        if (this.activity.note != null) {
                            this.activity.note.clear();
                        }
                        this.activity.note = parser.parseJson(reader, this.activity.note);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                reader.close();
            } catch (IOException e) {
                // On a read error the result is null, onNoteParsed never runs, and deliverResponse
                // shows the null toast.
                e.printStackTrace();
                return null;
            }
            // onNoteParsed runs only for a note with a positive noteId.
            if (!(this.activity.note == null || this.activity.note.noteId <= 0)) {
                this.activity.onNoteParsed();
            }
            return this.activity.note;
        }

        @Override
        protected final void deliverResponse(Object result) {
            new Gson().toJson(result);
            // A null result, a result of another type or a note without a positive id gives the
            // null toast in place of the header.
            if (result == null || !(result instanceof XSNote) || this.activity.note.noteId <= 0) {
                this.activity.showToast(null);
            } else {
                this.activity.noteAdapter.bindNote(this.activity.note, -1);
            }
        }
    }

    /**
     * Handles the reply to a comment mute.
     */
    static class ShutCommentListener implements Response.Listener<JSONObject> {
        final XiuDetailsActivity activity;

        ShutCommentListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(JSONObject jsonResult) {
            // reloadComments runs only when checkResult accepts the response and page 1 is showing;
            // later pages skip it.
            if (jsonResult != null && this.activity.checkResult(jsonResult) && this.activity.pageIndex == 1) {
                this.activity.reloadComments();
            }
        }
    }

    /**
     * Error listener for follow and mute requests. Their failures show no toast and leave loading
     * and the send button as they are.
     */
    static class IgnoreErrorListener implements Response.ErrorListener {
        final XiuDetailsActivity activity;

        IgnoreErrorListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onErrorResponse(VolleyError volleyError) {
        }
    }

    /**
     * Handles the reply to a note deletion. The server message is shown in all cases, and the
     * screen closes only when the status is "success".
     */
    static class DeleteNoteListener implements Response.Listener<JSONObject> {
        final XiuDetailsActivity activity;

        DeleteNoteListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(JSONObject object) {
            String msg = "ERROR";
            if (object != null) {
                try {
                    // getJSONObject throws when root is missing, which leaves msg as "ERROR".
                    JSONObject json = object.getJSONObject("root");
                    msg = json.optString("msg", "ERROR");
                    // A missing status counts as "fail", so the screen stays open.
                    if (json.optString("status", "fail").equals("success")) {
                        this.activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The message is shown even after finish, so the user still sees why the screen
            // closed.
            this.activity.showToast(msg);
        }
    }

    static class DeleteCommentListener implements Response.Listener<JSONObject> {
        final XiuDetailsActivity activity;

        DeleteCommentListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        /**
         * Used for comment deletion: on page 1, a response accepted by checkResult triggers
         * reloadComments. The "ERROR" toast follows a response that is not accepted.
         */
        @Override
        public final void onResponse(JSONObject jsonResult) {
            if (jsonResult != null && this.activity.checkResult(jsonResult)) {
                if (this.activity.pageIndex == 1) {
                    this.activity.reloadComments();
                }
            } else {
                this.activity.showToast("ERROR");
            }
        }
    }

    static class FollowListener implements Response.Listener<JSONObject> {
        final XiuDetailsActivity activity;

        FollowListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        /**
         * A non-null response goes to checkResult; its result is ignored, so nothing else follows.
         */
        @Override
        public final void onResponse(JSONObject jsonResult) {
            if (jsonResult != null) {
                this.activity.checkResult(jsonResult);
            }
        }
    }

    /**
     * Handles the note menu, with position indexing menuItems. The follow, home page, message,
     * screenshot and delete entries need a login; copy and share work while signed out.
     */
    static class NoteMenuClick implements AdapterView.OnItemClickListener {
        final XiuDetailsActivity activity;

        NoteMenuClick(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        @TargetApi(11)
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            this.activity.menuPopup.dismiss();
            // the last menu entry only closes the menu
            if (position != this.activity.menuItems.length - 1) {
                switch (position) {
                    case 0:
                        if (TextUtils.isEmpty(this.activity.sid)) {
                            this.activity.showLoginTip(this.activity.loginTip);
                            this.activity.startActivity(new Intent(this.activity.context, LoginMainActivity.class));
                            return;
                        }
                        this.activity.followUser("" + this.activity.note.userUid);
                        return;
                    case 1:
                        if (TextUtils.isEmpty(this.activity.sid)) {
                            this.activity.showLoginTip(this.activity.loginTip);
                            this.activity.startActivity(new Intent(this.activity.context, LoginMainActivity.class));
                            return;
                        }
                        Intent otherIntent = new Intent(this.activity.context, UserSpaceActivity.class);
                        otherIntent.putExtra("uid", "" + this.activity.note.userUid);
                        this.activity.startActivity(otherIntent);
                        return;
                    case 2:
                        if (TextUtils.isEmpty(this.activity.sid)) {
                            this.activity.showLoginTip(this.activity.loginTip);
                            this.activity.startActivity(new Intent(this.activity.context, LoginMainActivity.class));
                            return;
                        }
                        Intent gotoChat = new Intent(this.activity.context, ChatActivity.class);
                        gotoChat.putExtra("uid", "" + this.activity.note.userUid);
                        gotoChat.putExtra("username", "" + this.activity.note.userName);
                        this.activity.startActivity(gotoChat);
                        return;
                    case 3:
                        if (TextUtils.isEmpty(this.activity.sid)) {
                            this.activity.showLoginTip(this.activity.loginTip);
                            this.activity.startActivity(new Intent(this.activity.context, LoginMainActivity.class));
                            return;
                        }
                        this.activity.menuPopup.dismiss();
                        Intent gotoTougao = new Intent(this.activity, TougaoActivity.class);
                        gotoTougao.putExtra("TAG", true);
                        // The screenshot of this screen is saved, and its result is passed to the
                        // post screen as the "photo" extra, with "TAG" set to true.
                        gotoTougao.putExtra("photo", BitmapUtils.saveScreenshot(this.activity));
                        this.activity.startActivity(gotoTougao);
                        return;
                    case 4:
                        if (TextUtils.isEmpty(this.activity.sid)) {
                            this.activity.showLoginTip(this.activity.loginTip);
                            this.activity.startActivity(new Intent(this.activity.context, LoginMainActivity.class));
                            return;
                        } else if (GlobleVar.debugMode) {
                            if (TextUtils.isEmpty(UserManager.getInstance(this.activity.context).getUid())) {
                                this.activity.showToast(this.activity.loginTip);
                                return;
                            } else {
                                this.activity.deleteNote("" + this.activity.note.noteId);
                                return;
                            }
                        } else {
                            LOLUtils.getInstance().showTip(this.activity, "可以删除主题");
                            return;
                        }
                    case 5:
                        ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.activity.note.content);
                        Toast.makeText(this.activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        return;
                    case 6:
                        this.activity.shareNote();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Handles the comment menu for one row. position is the adapter index of that row, and item is
     * its JSON data; index indexes commentMenuItems.
     */
    static class CommentMenuClick implements AdapterView.OnItemClickListener {
        final XiuDetailsActivity activity;
        final int position;
        final JSONObject item;

        CommentMenuClick(XiuDetailsActivity activity, int position, JSONObject item) {
            this.activity = activity;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // Set by the entries that open a screen, and started after the popup closes.
            Intent gotoIntent = null;
            switch (index) {
                case 0:
                    // A reply needs a login, but here only the tip is shown, without the login
                    // screen, and the method returns before the popup is dismissed.
                    if (TextUtils.isEmpty(this.activity.sid)) {
                        this.activity.showLoginTip(this.activity.loginTip);
                        return;
                    }
                    // sendComment reads this index back to find the comment being answered.
                    this.activity.replyPosition = "" + this.position;
                    // The hint shows "@" with the commenter's name, so the user can see who the
                    // next send replies to.
                    this.activity.commentEdit.setHint(new StringBuilder("@").append(this.item.optString("username")).toString());
                    break;
                case 1:
                    if (TextUtils.isEmpty(this.activity.sid)) {
                        this.activity.showLoginTip(this.activity.loginTip);
                        gotoIntent = new Intent(this.activity.context, LoginMainActivity.class);
                        break;
                    }
                    gotoIntent = new Intent(this.activity.context, ChatActivity.class);
                    gotoIntent.putExtra("uid", this.item.optString("uid"));
                    gotoIntent.putExtra("username", this.item.optString("username"));
                    break;
                case 2:
                    if (TextUtils.isEmpty(this.activity.sid)) {
                        gotoIntent = new Intent(this.activity.context, LoginMainActivity.class);
                        this.activity.showLoginTip(this.activity.loginTip);
                        break;
                    }
                    this.activity.followUser(this.item.optString("uid"));
                    break;
                case 3:
                    // Another user's comment, or any comment when no uid is known, opens that
                    // user's page; the user's own comment opens the user centre, and this screen
                    // closes.
                    if (TextUtils.isEmpty(this.activity.userManager.getUid()) || !this.activity.userManager.getUid().equals(this.item.optString("uid"))) {
                        gotoIntent = new Intent(this.activity.context, UserSpaceActivity.class);
                        gotoIntent.putExtra("uid", this.item.optString("uid"));
                        break;
                    }
                    gotoIntent = new Intent(this.activity.context, UserCenterActivity.class);
                    this.activity.finish();
                    break;
                case 4:
                    TextUtils.isEmpty(this.activity.sid);
                    // The commenter's game server and nickname go to AppManager.openPowerQuery
                    // whether or not a session exists.
                    AppManager.openPowerQuery(this.activity, this.item.optString("gameserver"), this.item.optString("gamenick"));
                    break;
                case 5:
                    // Muting needs a login and is sent only in debugMode; otherwise only a tip is
                    // shown.
                    if (TextUtils.isEmpty(this.activity.sid)) {
                        this.activity.showLoginTip(this.activity.loginTip);
                    } else if (GlobleVar.debugMode) {
                        this.activity.shutComment(this.item.optString("id"));
                    } else {
                        LOLUtils.getInstance().showTip(this.activity, "可以禁言主题下的评论");
                    }
                    break;
                case 6:
                    if (TextUtils.isEmpty(this.activity.sid)) {
                        this.activity.showLoginTip(this.activity.loginTip);
                        gotoIntent = new Intent(this.activity.context, LoginMainActivity.class);
                        break;
                    }
                    // The popup is closed here, before saveScreenshot runs, and not only at the
                    // end of this method.
                    this.activity.menuPopup.dismiss();
                    gotoIntent = new Intent(this.activity, TougaoActivity.class);
                    gotoIntent.putExtra("TAG", true);
                    gotoIntent.putExtra("photo", BitmapUtils.saveScreenshot(this.activity));
                    break;
                case 7:
                    // Deletion needs a login. In debugMode it is sent at once; otherwise only a
                    // tip is shown. A signed-out user is sent to login.
                    if (!TextUtils.isEmpty(this.activity.sid)) {
                        if (GlobleVar.debugMode) {
                            String commentId = this.item.optString("id");
                            // The shared params map is cleared first, so no keys left from an
                            // earlier follow, delete or mute reach this URL.
                            this.activity.params.clear();
                            this.activity.params.put("sid", this.activity.sid);
                            this.activity.params.put("id", commentId);
                            Request request = new BaseObjRequest(GlobleVar.buildUrl("forum_comment_del?", this.activity.params),
                                    new DeleteCommentListener(this.activity));
                            // The request carries the activity's requestTag before it is queued.
                            request.setTag(this.activity.requestTag);
                            this.activity.requestQueue.add(request);
                            break;
                        }
                        LOLUtils.getInstance().showTip(this.activity, "可以删除主题下的评论");
                        break;
                    }
                    this.activity.showLoginTip(this.activity.loginTip);
                    gotoIntent = new Intent(this.activity.context, LoginMainActivity.class);
                    break;
                default:
                    break;
            }
            // Every entry that breaks out of the switch closes the popup here and then opens the
            // chosen screen, if any.
            this.activity.menuPopup.dismiss();
            if (gotoIntent != null) {
                this.activity.startActivity(gotoIntent);
            }
        }
    }

    /**
     * Handles the reply to a comment post. The send button and the progress dialog are restored
     * whatever the server answered.
     */
    static class SendCommentListener implements Response.Listener<JSONObject> {
        final XiuDetailsActivity activity;

        SendCommentListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(JSONObject response) {
            this.activity.sendButton.setEnabled(true);
            this.activity.dismissLoading();
            if (response == null) {
                this.activity.showToast("出现错误，稍后再试");
                return;
            }
            JSONObject root = response.optJSONObject("root");
            if (root == null) {
                this.activity.showToast("出现错误，稍后再试");
                return;
            }
            // On success the draft is removed from storage and from the box, and the hint goes
            // back to the default, which also ends any pending reply target.
            if (TextUtils.equals("success", root.optString("status"))) {
                // Only page 1 is reloaded; when later pages are showing, the new comment does not
                // appear until the list reloads.
                if (this.activity.pageIndex <= 1) {
                    this.activity.reloadComments();
                }
                String key = this.activity.noteKey + "_detail";
                // Putting a null string into the preferences removes the key, so no draft is
                // restored next time.
                AppManager.getInstance().getPrefs().edit().putString(key, null).commit();
                this.activity.commentEdit.setText("");
                this.activity.commentEdit.clearFocus();
                this.activity.commentEdit.setHint(this.activity.getString(R.string.hint_comment));
                AppManager.getInstance().toggleSoftInput(View.GONE, this.activity.commentEdit);
            }
            // The server message is shown on success and on failure alike.
            this.activity.showToast(root.optString("msg"));
        }
    }

    /**
     * The vote reply is not read; the header has already shown the change, and vote has stored it
     * in the cache.
     */
    static class VoteListener implements Response.Listener<Object> {
        final XiuDetailsActivity activity;

        VoteListener(XiuDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Object object) {
        }
    }

    /**
     * Sends a vote with its map of fields; reply parsing is left to ObjectRequest.
     */
    static class VoteRequest extends ObjectRequest {
        final XiuDetailsActivity activity;

        VoteRequest(XiuDetailsActivity activity, String url, Map map, Response.Listener listener) {
            super(url, map, listener);
            this.activity = activity;
        }

        @Override
        public final Object parseBody(String body) {
            return super.parseBody(body);
        }
    }
}
