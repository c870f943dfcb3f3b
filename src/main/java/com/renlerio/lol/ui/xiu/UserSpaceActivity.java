/*
 * Shows another user's profile page and lets the viewer follow, block, message or browse that
 * user. onCreate sends the viewer to UserCenterActivity when the uid extra matches the logged-in
 * user; otherwise it builds a grid under a header view and queues a user_info request.
 * UserInfoListener passes the reply to showUserInfo, which fills the header and keeps the root
 * object in userJson. The click handlers later read userJson for the sound URL, the last post id
 * and the username. The follow and block buttons send toggle requests whose listeners flip
 * isFriend or isBlocked when the server reports success, while a MediaPlayer plays the user's
 * voice message and LevelProgressRunnable animates the level bar toward levelPercent.
 */
package com.renlerio.lol.ui.xiu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.support.android.HeaderGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.CircleItemAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.find.FindActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.RelatedmeActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.lol.ui.player.VipListActivity;
import com.renlerio.lol.ui.player.XSNotesActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for player events, grid item clicks and user_info errors, so
 * those callbacks all run on this instance; views registered with setOnClickListener(this) are
 * handled by id in checkOtherClick.
 */
public class UserSpaceActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        AdapterView.OnItemClickListener, Response.ErrorListener {

    private HeaderGridView gridView;
    /**
     * Read in onCreate and read again when the follow button is tapped; the block request sends
     * whatever value is held at that moment.
     */
    private String sessionId;
    /**
     * Filled by showGameInfo from the gameserver and gamenick keys; tapping the game info text
     * needs both to be non-empty, and both stay null until the profile has loaded.
     */
    private String gameServer, gameNick;

    /**
     * The level fields are filled from the cert entry of type user_level; levelPercent is in
     * thousandths of the way from the last rank to the next and is the target
     * LevelProgressRunnable moves the bar toward.
     */
    int points = 0;
    int level = 1;
    int levelPercent = 0;

    ImageButton playButton;

    TextView nameView;
    private TextView gameInfoView;
    TextView pointsView;
    TextView levelView;
    TextView lastForumContentView;
    TextView lastForumTimeView;

    ImageView avatarView;
    ImageView genderView;
    ImageView lastForumPicView;

    View headerView;
    View lastForumView;

    Button blockButton, friendButton;
    Button praiseButton;
    Button postCountButton;
    Button goodPostButton;

    LinearLayout certLayout;

    ProgressBar levelProgressBar;

    /**
     * Built only when still null, so one request object serves this instance.
     */
    private BaseObjRequest userInfoRequest;
    private RequestQueue requestQueue;
    private String userId;
    /**
     * Attached to the user_info and follow requests so that onStop can cancel them together with
     * cancelAll.
     */
    private String requestTag = "UserSpaceActivity";
    /**
     * Assigned in onCreate before the request is queued; showGameInfo needs it to resolve the span
     * colours.
     */
    private Resources resources;
    MediaPlayer mediaPlayer;
    /**
     * Null until a non-error reply arrives; the click handlers check it before reading sound,
     * lastforum or username.
     */
    JSONObject userJson;
    /**
     * Created lazily by the follow button and separate from the loading dialog opened with
     * showProgressDialog in onCreate.
     */
    ProgressDialog progressDialog;
    ImageLoader imageLoader;
    /**
     * Created with the activity, so progressRunnable is posted to the activity's looper thread.
     */
    Handler handler = new Handler();
    /**
     * Built on the first showGameInfo call and then reused; entry i colours segment i of the game
     * info text.
     */
    private ForegroundColorSpan[] colorSpans;//默认情况下的字体颜色
    int isFriend;
    int isBlocked;

    /**
     * Builds the game info text as four coloured segments, optionally followed by the signature,
     * and sets it on gameInfoView; a null object leaves the view unchanged.
     */
    private void showGameInfo(JSONObject userJson) {
        //显示服务器,游戏id,秀爽人气,入驻时间
        if (userJson != null) {
            gameServer = userJson.optString("gameserver");
            gameNick = userJson.optString("gamenick");
            // The tabs and the leading newline of the third segment lay the four parts out as two
            // lines of two; renqinum and regtime fall back to "0". The gameroom value is
            // displayed, while gameserver is the value stored for the power query.
            String[] gameInfoStrs = {"服务器:" + userJson.optString("gameroom"), "\t\t游戏ID:" + gameNick, "\n秀爽人气:" + userJson.optString("renqinum", "0"), "\t\t\t入住时间:" + userJson.optString("regtime", "0")};
            if (colorSpans == null) {
                colorSpans = new ForegroundColorSpan[]{new ForegroundColorSpan(resources.getColor(R.color.app_color_blue)), new ForegroundColorSpan(resources.getColor(R.color.app_color_text2)), new ForegroundColorSpan(resources.getColor(R.color.app_color_red)), new ForegroundColorSpan(resources.getColor(R.color.app_color_blue))};
            }
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The bound of 4 matches the length of both gameInfoStrs and colorSpans.
            for (int i = 0; i < 4; i++) {
                int start = sb.length();
                sb.append(gameInfoStrs[i]);
                // Equal to sb.length() after the append, so each span covers exactly the segment
                // just added.
                int end = start + gameInfoStrs[i].length();
                sb.setSpan(colorSpans[i], start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (i == 3) {//入住时间间添加时钟
                    int hShift = 3;
                    int vShift = 7;
                    ImageSpan is = new ImageSpan(this, R.drawable.app_icon_time);
                    // In the fourth segment the characters at offsets 0 to 2 are the three tabs,
                    // so offsets 3 to 6 are the four label characters; the clock icon is drawn in
                    // their place and the colon at offset 7 remains visible.
                    sb.setSpan(is, start + hShift, start + vShift, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            //补充签名
            String tag = userJson.optString("tag");
            // The signature goes on its own line, and only when the tag key holds text.
            if (!TextUtils.isEmpty(tag)) {
                sb.append("\n" + tag);
            }
            gameInfoView.setText(sb);
        }
    }

    /**
     * Columns are auto-fitted to the item_length_88 width and then stretched to fill any leftover
     * width.
     */
    private void setupGrid() {
        Resources resources = getResources();
        int columnWidth = resources.getDimensionPixelSize(R.dimen
                .item_length_88);
        gridView.setColumnWidth(columnWidth);
        int numColumns = HeaderGridView.AUTO_FIT;
        gridView.setNumColumns(numColumns);
        gridView.setStretchMode(HeaderGridView.STRETCH_COLUMN_WIDTH);

        // The same array is read twice: as strings for the labels, and as a TypedArray so that
        // each item keeps the string resource id onItemClick switches on. The loop indexes
        // imageResIds by label position, so the array may have at most seven entries.
        String[] labels = resources.getStringArray(R.array.user_space_items);
        int[] imageResIds = new int[]{R.drawable.app_icon_article, R.drawable
                .app_icon_post, R.drawable.app_icon_note, R.drawable
                .app_icon_say_to_me, R.drawable.app_icon_friend_vip, R
                .drawable.app_icon_post, R.drawable.app_icon_power};
        int[] bgColors = new int[]{resources.getColor(R.color
                .app_color_dark1), resources.getColor(R.color.app_color_dark3),
                resources.getColor(R.color.app_color_dark6), resources
                .getColor(R.color.app_color_dark5), resources.getColor(R.color
                .app_color_blue1), resources.getColor(R.color.app_color_blue2),
                resources.getColor(R.color.app_color_dark2), resources
                .getColor(R.color.app_color_dark4)};
        ArrayList<AdapterItem> items = new ArrayList<AdapterItem>(labels.length);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.user_space_items);
        for (int i = 0, length = labels.length; i < length; i++) {
            AdapterItem item = new AdapterItem();
            item.label = labels[i];
            // getResourceId returns -1 when an entry is not a resource reference; that value
            // matches no case in onItemClick, so the item does nothing when tapped.
            item.labelResId = typedArray.getResourceId(i, -1);
            item.imageResId = imageResIds[i];
            item.bgColor = bgColors[i];
            items.add(item);
        }
        // The resource ids have been copied into the items, so the TypedArray can be released
        // here.
        typedArray.recycle();

        CircleItemAdapter adapter = new CircleItemAdapter(this, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 播放修爽的留言
     *
     * @param soundPath
     */
    private boolean playAudio(String soundPath) {
        // Returns true only once the data source is set and asynchronous preparation has started;
        // playback itself begins in onPrepared. It returns false for an empty path, for a player
        // that is already playing, or when setDataSource throws.
        if (TextUtils.isEmpty(soundPath)) {
            showToast("Ta还没有个性宣言...");
        } else if (!TextUtils.isEmpty(soundPath) && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
            // The listeners are attached only when the player is created; a reused player is reset
            // to the idle state, which setDataSource requires.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } else {
                mediaPlayer.reset();
            }
            try {
                mediaPlayer.setDataSource(soundPath);
                // Returns at once; onPrepared or onError follows on a later callback.
                mediaPlayer.prepareAsync();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session ID is read here; the follow button reads it again when tapped. Logging in later
        // from this page does not update it for the block request.
        sessionId = UserManager.getInstance(this).getSid();
        super.onCreate(savedInstanceState);
        // The uid extra names the profile to show; without it the page closes.
        userId = getIntent().getStringExtra("uid");
        //检测访问的用户ID是否是自己的
        String uid = UserManager.getInstance(getApplicationContext()).getUid();
        // finish() only marks the activity for closing, so the rest of onCreate still runs during
        // this call.
        if (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, userId)) {
            startActivity(new Intent(UserSpaceActivity.this, UserCenterActivity.class));
            finish();
        }
        if (TextUtils.isEmpty(userId)) {
            showToast("未获取到用户信息");
            finish();
        } else {
            int childLayoutResId = R.layout.activity_user_space;
            initSimpleLayout(childLayoutResId);
            setTitleBarTexts("返回", "TA的秀爽", null);
            gridView = (HeaderGridView) findViewById(R.id.grid);
            // Inflated with the grid as parent so the layout params resolve, but not attached;
            // addHeaderView attaches it before setupGrid sets the adapter.
            headerView = LayoutInflater.from(UserSpaceActivity.this).inflate
                    (R.layout.header_user_space, gridView, false);
            gridView.addHeaderView(headerView);

            praiseButton = (Button) headerView.findViewById(R.id
                    .button_my_praise);
            postCountButton = (Button) headerView.findViewById(R.id
                    .button_my_posts);
            goodPostButton = (Button) headerView.findViewById(R.id
                    .button_my_best_posts);
            certLayout = (LinearLayout) headerView.findViewById(R.id
                    .layout_level_cert_holder);

            blockButton = (Button) headerView.findViewById(R.id.button_block);
            friendButton = (Button) headerView.findViewById(R.id.button_friend);
            // Block, follow, last post, play and game info taps all go to checkOtherClick.
            blockButton.setOnClickListener(this);
            friendButton.setOnClickListener(this);

            lastForumView = headerView.findViewById(R.id
                    .layout_my_last_forum);
            lastForumView.setOnClickListener(this);

            nameView = (TextView) headerView.findViewById(R.id.text_username);
            gameInfoView = (TextView) headerView.findViewById(R.id
                    .text_game_info);
            pointsView = (TextView) headerView.findViewById(R.id
                    .text_level_points);
            levelView = (TextView) headerView.findViewById(R.id
                    .text_level_range);
            levelProgressBar = (ProgressBar) headerView.findViewById(R.id
                    .progress_level);
            lastForumContentView = (TextView) headerView.findViewById(R.id
                    .text_last_forum_content);
            lastForumTimeView = (TextView) headerView.findViewById(R.id
                    .text_last_forum_time);

            avatarView = (ImageView) headerView.findViewById(R.id.image_icon);
            genderView = (ImageView) headerView.findViewById(R.id
                    .image_username_gender);
            lastForumPicView = (ImageView) headerView.findViewById(R.id
                    .image_last_forum_pic);
            playButton = (ImageButton) headerView.findViewById(R.id
                    .button_play_sound);
            playButton.setOnClickListener(this);
            gameInfoView.setOnClickListener(this);
            setupGrid();

            resources = getResources();
            requestQueue = AppMaster.INSTANCE.getRequestQueue();
            // UserInfoListener closes this dialog with dismissProgressDialog as soon as a reply
            // arrives.
            showProgressDialog(getString(R.string.setting_data));
            if (userInfoRequest == null) {
                HashMap<String, String> params = new HashMap<String, String>();
                // sid is sent only when a session exists; uid is always sent.
                if (!TextUtils.isEmpty(sessionId)) {
                    params.put("sid", sessionId);
                }
                params.put("uid", userId);
                String url = GlobleVar.buildSdkUrlWithParams("user_info?",
                        params);
                // Success goes to UserInfoListener. Errors go to onErrorResponse, which only
                // closes the dialog.
                userInfoRequest = new BaseObjRequest(url, new UserInfoListener(this), this);
            }
            // Tagged so that onStop can cancel it if the page stops before the reply arrives.
            userInfoRequest.setTag(requestTag);
            requestQueue.add(userInfoRequest);
            // Volley delivers responses on the main thread, so this assignment happens before
            // showUserInfo can use imageLoader.
            imageLoader = ImageLoader.getInstance();
        }
    }

    /**
     * A status of "error" shows msg, if any, and closes the page; any other status fills the
     * header. getJSONObject("root") and getJSONArray("cert") throw when the key is missing, which
     * leads to the toast in the catch, and anything already set stays on screen.
     */
    void showUserInfo(JSONObject response) {
        try {
            JSONObject root = response.getJSONObject
                    ("root");
            String msg = root.optString("msg");
            String status = root.optString("status");
            if (TextUtils.equals("error", status)) {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                finish();
            } else {
                // Stored before the rest of the parsing, so the click handlers can use it even if
                // a later step throws.
                userJson = root;
                String iconUrl = root.optString("icon");
                if (!TextUtils.isEmpty(iconUrl)) {
                    imageLoader.displayImage(iconUrl,
                            avatarView);
                }

                JSONObject lastForumObj = root
                        .optJSONObject("lastforum");
                // With no lastforum object the whole card is hidden; with an empty pic only the
                // picture is hidden.
                if (lastForumObj == null) {
                    lastForumView.setVisibility(View.GONE);
                } else {
                    lastForumView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(lastForumObj.optString("pic"))) {
                        lastForumPicView.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(lastForumObj.optString("pic"), lastForumPicView);
                    }
                    lastForumContentView.setText(lastForumObj.optString("content"));
                    lastForumTimeView.setText(lastForumObj.optString("datetime"));
                }
                nameView.setText(root.optString(
                        "username", "路人甲"));
                // Each counter is shown as its label followed by the server value, which falls
                // back to "0".
                String praise = "爽" + root
                        .optString("s_dingnum", "0");
                praiseButton.setText(praise);
                String post = "发帖" + root.optString
                        ("s_forumnum", "0");
                postCountButton.setText(post);
                String good = "精华" + root.optString
                        ("s_forum_good", "0");
                goodPostButton.setText(good);

                // Any value above 0 counts as following or blocked. The toggles in
                // FriendToggleListener and BlockToggleListener turn these into 0 or 1.
                isFriend = root.optInt("isfriend", 0);
                isBlocked = root.optInt("blockad", 0);
                if (isFriend > 0) {
                    friendButton.setText("取消关注");
                } else {
                    friendButton.setText("关注");
                }
                if (isBlocked > 0) {
                    blockButton.setText("取消屏蔽");
                } else {
                    blockButton.setText("屏蔽消息");
                }
                //设置性别图标
                boolean isMale = !"女".equals(root
                        .optString("gender"));
                if (!isMale) {
                    genderView.setImageResource(R.drawable
                            .app_icon_girl);
                } else {
                    genderView.setImageResource(R.drawable
                            .app_icon_guy);
                }

                showGameInfo(root);

                JSONArray cert = root.getJSONArray("cert");
                int aroundUserCount = cert.length();
                //清除上次显示的，只保留前2个
                int childCount = certLayout.getChildCount();
                for (int i = 2; i < childCount; i++) {
                    certLayout.removeViewAt(i);
                }
                // Every cert entry adds one icon to the certificate row; the entry of type
                // user_level also sets the level text and the level fields.
                for (int i = 0; i < aroundUserCount; i++) {
                    JSONObject certObj = cert.getJSONObject
                            (i);
                    String iconUrl2 = certObj.getString
                            ("ico");
                    ImageView iv = new ImageView
                            (UserSpaceActivity.this);
                    imageLoader.displayImage(iconUrl2,
                            iv);
                    certLayout.addView(iv);
                    if (certObj != null) {
                        if (certObj.optString("type")
                                .equals("user_level")) {
                            int lastlevel = certObj
                                    .optInt("lastrank", 0);
                            int nextlevel = certObj
                                    .optInt("nextrank", 0);
                            points = certObj.optInt("rank", 0);
                            level = certObj.optInt("level", 0);
                            // Example: lastrank 100, nextrank 300 and rank 150 give 1000 * 50 /
                            // 200 = 250 with integer division; equal ranks give 1000, which also
                            // avoids dividing by zero.
                            levelPercent = nextlevel != lastlevel ? 1000 * (points - lastlevel) / (nextlevel - lastlevel) : 1000;
                            // The shown level is the server level plus one, so level 0 reads "1级".
                            levelView.setText(level + 1 + "级");
                            // The points needed are nextrank minus rank; for the numbers above
                            // that is 300 - 150 = 150.
                            pointsView.setText("现在积分" + points + ",距离下一级需要" + (nextlevel - points) + "分");
                        }
                        // Starts the bar animation one second after the data arrives.
                        handler.postDelayed(progressRunnable, 1000);
                    }
                }
            }
        } catch (JSONException e) {
            showToast("出现网络错误！稍后重试");
            e.printStackTrace();
        }
    }

    /**
     * A single shared instance, so one removeCallbacks call in onStop clears every pending post of
     * it.
     */
    Runnable progressRunnable = new LevelProgressRunnable(this);

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Only the follow dialog is checked here, and it stays null until the follow button has
        // been used.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final void checkOtherClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.button_play_sound:
                // The play button toggles: while audio is playing it stops and resets the player
                // to idle; otherwise it plays the loaded sound URL.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else if (userJson != null) {
                    playAudio(userJson.optString("sound"));
                }
                break;
            case R.id.layout_my_last_forum:
                // Opens the post details only when the profile has loaded and the last post has a
                // non-empty id.
                if (userJson != null) {
                    JSONObject lastForumObj = userJson.optJSONObject
                            ("lastforum");
                    if (lastForumObj != null) {
                        String fid = lastForumObj.optString("id");
                        if (!TextUtils.isEmpty(fid)) {
                            Intent intent = new Intent(this,
                                    XiuDetailsActivity.class);
                            intent.putExtra("fid", fid);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.button_friend:
                // Read again at tap time, so a login made after the page opened is picked up.
                sessionId = UserManager.getInstance(this).getSid();
                //已经登录
                if (!TextUtils.isEmpty(sessionId)) {
                    // The dialog is created once and reused. FriendToggleListener hides it instead
                    // of dismissing it, so show() can bring it back.
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(this,
                                null, "正在加载数据...");
                        progressDialog.setCancelable(true);
                    }
                    // Shown before the request is sent, and hidden again by FriendToggleListener.
                    progressDialog.show();
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("sid", sessionId);
                    params.put("friend", userId);
                    String url;
                    // The request follows the current state: unfollow when isFriend is above 0,
                    // otherwise follow. FriendToggleListener flips the state only when the server
                    // reports success.
                    if (isFriend > 0) {
                        url = GlobleVar.buildSdkUrlWithParams("friend_remove?", params);
                    } else {
                        url = GlobleVar.buildSdkUrlWithParams("friend_add?", params);
                    }
                    BaseObjRequest deleteRequest = new BaseObjRequest(url, new FriendToggleListener(this));
                    // Tagged so that onStop cancels it together with the user_info request.
                    deleteRequest.setTag(requestTag);
                    requestQueue.add(deleteRequest);
                } else {
                    showToast("登录后操作");
                    startActivity(new Intent(this, LoginMainActivity.class));
                }
                break;
            case R.id.button_block:
                ArrayMap<String, String> mBlockParams = new ArrayMap<>();
                // isadd=yes is sent only when isBlocked is 0; when the user is already blocked the
                // same endpoint is called without it.
                if (isBlocked == 0) {
                    mBlockParams.put("isadd", "yes");
                }
                mBlockParams.put("sid", sessionId);
                mBlockParams.put("uid", userId);
                // This request carries no tag, so onStop's cancelAll leaves it running.
                BaseObjRequest blockRequest = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("pm_block?",
                        mBlockParams), new BlockToggleListener(this));
                requestQueue.add(blockRequest);
                break;
            case R.id.text_game_info:
                // Both values come from showGameInfo and are null until the profile has loaded.
                if (TextUtils.isEmpty(gameServer) || TextUtils.isEmpty(gameNick)) {
                    showToast("服务器或游戏ID为空，无法查询");
                } else {
                    AppManager.getInstance().openPowerQuery(this, gameServer, gameNick);
                }
                break;
        }
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // reset returns the player to idle so that playAudio can set a new data source;
        // updatePlayButton treats only 0 (the value of View.VISIBLE) as playing.
        mediaPlayer.reset();
        updatePlayButton(8);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        updatePlayButton(8);
        mediaPlayer.reset();
        // Returning false makes MediaPlayer also call onCompletion, which resets the player again
        // and restores the static icon.
        return false;
    }

    /**
     * A value of 0 swaps in the frame animation and starts it; the cast relies on
     * R.anim.xs_note_play producing an AnimationDrawable. Any other value stops a running
     * animation before the static icon replaces it.
     */
    private void updatePlayButton(int visibility) {
        if (visibility == 0) {
            playButton.setImageResource(R.anim.xs_note_play);
            AnimationDrawable ad = ((AnimationDrawable) playButton
                    .getDrawable());
            ad.start();
        } else {
            Drawable drawable = playButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            playButton.setImageResource(R.drawable.ic_note_play);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The button starts animating just before playback begins.
        updatePlayButton(0);
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // release frees the native player; clearing the field makes a later playAudio call build a
        // new one.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions whose item is not an AdapterItem are ignored.
        Object itemObj = parent.getItemAtPosition(position);
        if (itemObj != null && itemObj instanceof AdapterItem) {
            Intent intent = null;
            // Switches on the string resource id stored by setupGrid; an id with no case leaves
            // intent null, so nothing is opened.
            switch (((AdapterItem) itemObj).labelResId) {
                case R.string.article:
                    intent = new Intent(this, FindActivity.class);
                    intent.putExtra("type", "user");
                    intent.putExtra("uid", userId);
                    break;
                case R.string.post:
                    intent = new Intent(this, RelatedmeActivity.class);
                    intent.putExtra("type", BaseEnum.FABIAO_AC);
                    intent.putExtra("uid", userId);
                    break;
                case R.string.xs_notes:
                    intent = new Intent(this, XSNotesActivity.class);
                    intent.putExtra("titles_res_id", R.array.xs_note_list_items);
                    intent.putExtra("title", getResources().getString(R
                            .string.xs_notes));
                    intent.putExtra("uid", userId);
                    break;
                case R.string.say_to_me:
                    intent = new Intent(this, RelatedmeActivity.class);
                    intent.putExtra("type", BaseEnum.PINGLUN_AC);
                    intent.putExtra("uid", userId);
                    break;
                case R.string.friend_vip:
                    // The VIP list needs the loaded username; before the reply arrives, tapping
                    // this item does nothing.
                    String name = userJson != null ? userJson.optString("username") : null;
                    if (!TextUtils.isEmpty(name)) {
                        intent = new Intent(this, VipListActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("username", name);
                    }
                    break;
                case R.string.post_notes:
                    intent = new Intent(this, AllDepthNoteActivity.class);
                    intent.putExtra("type", 11);
                    intent.putExtra("uid", userId);
                    // Before the profile loads, the title is just the post_notes string with no
                    // name in front.
                    String uName = userJson != null ? userJson.optString("username") : "";
                    intent.putExtra("title", String.valueOf(uName + getResources().getString(R.string.post_notes)));
                    break;
                case R.string.message_to_user:
                    intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("uid", userId);
                    // Passes whatever nameView shows at that moment, which is the username once
                    // the profile has loaded.
                    intent.putExtra("username", nameView.getText()
                            .toString());
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A different uid closes this page and opens a fresh one with the new intent; the same uid
        // keeps the current page.
        String newUserId = intent.getStringExtra("uid");
        if (!TextUtils.equals(newUserId, userId)) {
            finish();
            startActivity(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        // Stops the bar loop, cancels the tagged requests and resets the player, which also stops
        // any playback.
        handler.removeCallbacks(progressRunnable);
        requestQueue.cancelAll(requestTag);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        super.onStop();
    }

    /**
     * Handles the user_info reply: it closes the loading dialog first, then closes the page on a
     * null reply or passes the reply to showUserInfo.
     */
    static class UserInfoListener implements Response.Listener<JSONObject> {
        final UserSpaceActivity activity;

        UserInfoListener(UserSpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(JSONObject response) {
            activity.dismissProgressDialog();
            if (response == null) {
                activity.finish();
            } else {
                activity.showUserInfo(response);
            }
        }
    }

    /**
     * Moves the level bar toward levelPercent a few units at a time and reposts itself every 10 ms
     * until onStop removes it.
     */
    static class LevelProgressRunnable implements Runnable {
        final UserSpaceActivity activity;

        LevelProgressRunnable(UserSpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Steps up by at most 5 or down by at most 3 until it reaches levelPercent, never
            // stepping past the target.
            if (activity.levelPercent > 0 && activity.levelPercent > activity.levelProgressBar.getProgress()) {
                activity.levelProgressBar.incrementProgressBy(Math.min(5, activity.levelPercent - activity.levelProgressBar.getProgress()));
            } else if (activity.levelPercent < activity.levelProgressBar.getProgress()) {
                activity.levelProgressBar.incrementProgressBy(-Math.min(3, activity.levelProgressBar.getProgress() - activity.levelPercent));
            }
            // Reposts even after the target is reached, so the bar follows levelPercent if it
            // changes. Example: from 0 to 250 at 5 per step takes 50 steps, roughly half a second.
            activity.handler.postDelayed(activity.progressRunnable, 10L);
        }
    }

    /**
     * Handles the follow and unfollow reply: it hides the dialog, toasts msg or a default text,
     * and on "success" flips isFriend and the button label.
     */
    static class FriendToggleListener implements Response.Listener<JSONObject> {
        final UserSpaceActivity activity;

        FriendToggleListener(UserSpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(JSONObject response) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.hide();
            }
            if (response != null) {
                try {
                    JSONObject root = response.getJSONObject("root");
                    activity.showToast(root.optString("msg", "出错误了"));
                    String isSuccess = root.optString("status");
                    if (isSuccess.equals("success")) {
                        // (x + 1) % 2 maps 0 to 1 and 1 to 0.
                        activity.isFriend = (activity.isFriend + 1) % 2;
                        if (activity.isFriend > 0) {
                            activity.friendButton.setText("取消关注");
                        } else {
                            activity.friendButton.setText("关注");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the block reply: on "success" it flips isBlocked and the button label, then toasts
     * msg.
     */
    static class BlockToggleListener implements Response.Listener<JSONObject> {
        final UserSpaceActivity activity;

        BlockToggleListener(UserSpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(JSONObject response) {
            try {
                if (response != null) {
                    JSONObject root = response.getJSONObject("root");
                    // getString throws when status is missing; the catch then skips both the label
                    // update and the toast.
                    String status = root.getString("status");
                    if (TextUtils.equals(status, "success")) {
                        // Maps 0 to 1 and 1 to 0, in the same way as the follow toggle.
                        activity.isBlocked = (activity.isBlocked + 1) % 2;
                        if (activity.isBlocked > 0) {
                            activity.blockButton.setText("取消屏蔽");
                        } else {
                            activity.blockButton.setText("屏蔽消息");
                        }
                    }
                    activity.showToast(root.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
