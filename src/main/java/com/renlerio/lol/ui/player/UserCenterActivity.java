/*
 * Shows the signed-in user's profile page: counters, a colour-styled stats block, medal icons, a
 * level bar and a pager of menu grids. It also lets the user record, upload and play a short voice
 * clip. onResume chooses between opening login, finishing and refreshing; onRefresh fetches
 * user_info with Volley, and its listener fills every view, while onErrorResponse handles failures
 * for both that request and the bind request. Recording is driven by the record button's touch
 * listener: startRecording launches a polling task on the single-thread executor, and either a
 * release or the time limit ends it through the shared isIdle and isStopped flags. Playback uses
 * one lazily built MediaPlayer whose callbacks toggle the play-button animation, and platform
 * authorization callbacks are funnelled through handleMessage to send a bind request.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.czt.mp3recorder.MP3Recorder;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lib.support.roundimageview.RoundedImageView;
import com.mob.tools.utils.UIHandler;
import com.renlerio.lol.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.UserGridFragmentAdapter;
import com.renlerio.lol.ui.async.HClientStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.NewMessageBroadcastReceiver;
import com.renlerio.lol.ui.find.FindActivity;
import com.renlerio.lol.ui.find.PostAppActivity;
import com.renlerio.lol.ui.game.GameTimeLineActivity;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.more.AccountChangeActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.notedepth.DepthRewardActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.support.view.ScrollViewExtends;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for MediaPlayer events, pull-to-refresh, grid item
 * clicks, platform authorization, new chat messages and Volley errors, so all of those callbacks
 * arrive on this instance and share its fields.
 */
public class UserCenterActivity extends BaseActivity implements
MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
MediaPlayer.OnPreparedListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener,
AdapterView.OnItemClickListener, PlatformActionListener, NewMessageBroadcastReceiver.NewMessageBroadcast,
Response.ErrorListener {

    @InjectView(R.id.headnumfirst)
    TextView					xddTV;
    @InjectView(R.id.mycart_innum)
    TextView					goldenTV;
    @InjectView(R.id.namemedal)
    LinearLayout				name_medalLL;
    @InjectView(R.id.noteshuangnum)
    TextView					shuangTV;
    @InjectView(R.id.headnumlast2)
    TextView					friendsTV;

    private TextView			infoTV, extraTV;
    @InjectView(R.id.headnumlast1)
    TextView					noteGoodTV;
    @InjectView(R.id.center_notenumother)
    TextView					noteNumTV;
    @InjectView(R.id.center_notepager)
    ViewPager					viewPager;
    @InjectView(R.id.center_slidingtab)
    SlidingTabLayout			slidingTabLayout;
    @InjectView(R.id.scrollview)
    ScrollViewExtends			scrollView;
    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout			refreshLayout;
    TextView					titleTV, userNameTV, statsTV;
    TextView					levelTV;
    ProgressDialog				progressDialog;
    ProgressBar					progressBar;
    ImageView					recordingImage;
    ImageButton					playButton;
    RoundedImageView			avatarImage;
    private ImageView			badgeImage;
    ImageView					genderImage;
    private String				openId;
    /**
     * Built once in startRecording and holds fourteen drawable IDs, indexed by the polled level
     * from 0 to 13.
     */
    int[]						volumeFrames;
    Platform					platform;
    Resources					resources;
    UserGridFragmentAdapter		gridAdapter;
    /**
     * Holds the last comment total pushed to the first grid page; updateMessageNum skips the push
     * when the new total equals it.
     */
    int							lastCommentTotal					= 0;
    Button						recordButton;
    /**
     * Compared with the polled counter recordedMs, which grows by pollIntervalMs on each poll, so
     * the automatic stop comes after about 750 polls (60000 / 80).
     */
    final int					maxRecordDuration					= 60 * 1000;
    MP3Recorder					recorder;
    /**
     * These are set from the user_level cert in onRefresh. levelProgress is the target that
     * progressRunnable animates the bar toward.
     */
    int							rank								= 0, level = 1,
    levelProgress = 0;
    long						recordStartTime;

    NewMessageBroadcastReceiver	messageReceiver;
    MediaPlayer mediaPlayer;
    ForegroundColorSpan[]		colorSpans;
    String						positionTags;
    FragmentManager fragmentManager;
    /**
     * Single-threaded, so polling tasks from successive recordings run one after another, and a
     * new task waits until the previous loop exits. It is shut down in onDestroy.
     */
    ExecutorService				executor							= Executors.newSingleThreadScheduledExecutor();
    /**
     * Both the polling thread and the UI thread write this, hence volatile. It holds polled time
     * while recording and the measured elapsed time after release.
     */
    volatile long				recordedMs;
    int gridItemWidth;
    UserManager					userManager;
    private RequestQueue		requestQueue;
    /**
     * A timestamp string set in onCreate. The bind request carries it so that onStop's cancelAll
     * can drop that request.
     */
    String						requestTag;
    /**
     * Session ID last seen by onResume. A change triggers a refresh, and the upload and bind
     * requests send it.
     */
    String						sid;

    /**
     * Routes the six bound views by ID. mycart opens VipListActivity with type 1, the three post
     * counters all open the same notes screen with the same extras, headnumlast2 opens the friends
     * tab and earncart opens EarnActivity. Any other ID does nothing.
     */
    @OnClick({ R.id.earncart, R.id.mycart, R.id.headnumlast2,
    R.id.headnumlast1, R.id.center_notenumother, R.id.noteshuangnum, })
    public void clickEvent(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.mycart :
                intent = new Intent(this, VipListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.noteshuangnum :
            case R.id.headnumlast1 :
            case R.id.center_notenumother :
                intent = new Intent(this, XSNotesActivity.class);
                intent.putExtra("titles_res_id", R.array.string_plus);
                intent.putExtra("title", "秀爽");
                startActivity(intent);
                break;
            case R.id.headnumlast2 :
                intent = new Intent(this, UserSlidingTabActivity.class);
                intent.putExtra("type", SlidingTabEnum.USRE_FRIENDS);
                startActivity(intent);
                break;
            case R.id.earncart :
                intent = new Intent(this, EarnActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The order of calls matters. initSimpleLayout must inflate the layout before findViewById and
     * ButterKnife.inject run, and inject must run before viewPager, slidingTabLayout, scrollView
     * and refreshLayout are used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_user_center);

        setTitleBarTexts("返回", "我的秀秀爽", null);
        playButton = (ImageButton) findViewById(R.id.sound_play);
        recordButton = (Button) findViewById(R.id.record_sound);
        playButton.setOnClickListener(this);
        resources = getResources();

        ButterKnife.inject(this);

        recordingImage = (ImageView) findViewById(R.id.record_voice);

        titleTV = (TextView) findViewById(R.id.usertitle);
        levelTV = (TextView) findViewById(R.id.userlevel);
        userNameTV = (TextView) findViewById(R.id.player_username);

        statsTV = (TextView) findViewById(R.id.lolstats);
        infoTV = (TextView) findViewById(R.id.position);
        extraTV = (TextView) findViewById(R.id.gender);

        avatarImage = (RoundedImageView) findViewById(R.id.center_usericon);
        badgeImage = (ImageView) findViewById(R.id.center_badge);
        genderImage = (ImageView) findViewById(R.id.userGender);
        progressBar = (ProgressBar) findViewById(R.id.exprogressbar);

        avatarImage.setOnClickListener(this);

        // One fifth of the screen width, for example 216 px on a screen 1080 px wide.
        this.gridItemWidth = AppManager.getInstance().screenWidth / 5;
        // The pager height is fixed at half the screen height, for example 960 px on a 1920 px
        // screen, so the pager inside the scroll view has a definite height.
        this.viewPager.getLayoutParams().height = AppManager.getInstance().screenHeight
                / 2;
        this.fragmentManager = this.getSupportFragmentManager();
        String[] titles = this.getResources().getStringArray(
                R.array.string_grid_user_center);
        this.gridAdapter = new UserGridFragmentAdapter(fragmentManager,
                titles);
        // Grid item clicks from the adapter's pages arrive in onItemClick.
        this.gridAdapter.itemClickListener = this;
        this.viewPager.setAdapter(gridAdapter);
        slidingTabLayout
        .setDividerColors(getResources().getColor(R.color.total_line));
        slidingTabLayout.setViewPager(viewPager);

        this.scrollView.viewPager = this.viewPager;
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.RED,
                Color.GREEN);
        refreshLayout.setOnRefreshListener(this);

        // Implements press-and-hold recording: DOWN starts a take, and UP or CANCEL ends it and
        // may upload it.
        recordButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        recordingImage.setVisibility(View.VISIBLE);
                        v.setPressed(true);
                        // Returning startRecording's result means that a start which fails with an
                        // IOException reports the DOWN event as not consumed.
                        return startRecording();
                    case MotionEvent.ACTION_MOVE :
                        event.getY();
                        return true;
                    case MotionEvent.ACTION_CANCEL :
                    case MotionEvent.ACTION_UP :
                        v.setPressed(false);

                        // Measures the real time elapsed since startRecording set recordStartTime.
                        // For example, a release after 2500 ms is below minRecordMs (3000), so the
                        // file is dropped and the toast shows 3. A release after 61000 ms exceeds
                        // recordTimeLimit (60000), so the file is dropped and the toast shows 60.
                        recordedMs = SystemClock.elapsedRealtime()
                        - recordStartTime;
                        if (recordedMs < minRecordMs) {
                            soundFile = null;
                            showToast(String
                                    .format("时间过短！不能小于%s哦",
                                            (int) (minRecordMs / 1000)));
                        } else if (recordedMs > recordTimeLimit) {
                            soundFile = null;
                            showToast(String
                                    .format("时间过长！不能大于%s哦",
                                            (int) (recordTimeLimit / 1000)));
                        }
                        recordButton.setPressed(false);
                        recorder.a = false;
                        // Setting isIdle to true makes the polling loop in startRecording exit on
                        // its next check.
                        isIdle = true;

                        recordingImage.setVisibility(View.GONE);

                        try {
                            // A null soundFile, left by a take that was too short or too long,
                            // skips the upload.
                            if (soundFile != null) {
                                showProgressDialog("正在上传...");
                                new AsyncHelper() {
                                    @Override
                                    protected Object doInBackground(
                                            Object... params) {
                                        new HClientStack();
                                        ArrayMap<String, Object> params1 = new ArrayMap<String, Object>(
                                                4);
                                        // The clip is sent under the key imgFile, together with
                                        // the cached sid, to the user_save_sound endpoint, off the
                                        // UI thread.
                                        params1.put("imgFile", soundFile);
                                        params1.put("sid", sid);
                                        String url = GlobleVar
                                                .buildSdkUrlWithParams(
                                                        "user_save_sound",
                                                        Collections.EMPTY_MAP);
                                        return HClientStack
                                                .requestJson(url, params1);
                                    }

                                    @Override
                                    protected void onPostExecute(
                                            Object result) {
                                        dismissProgressDialog();
                                        // Returns early only when the activity is finishing and
                                        // the task is already cancelled; in every other case the
                                        // server message is shown.
                                        if (isFinishing() && this.isCancelled()) {
                                            this.cancel(true);

                                            return;
                                        }
                                        if (result != null) {
                                            JsonObject json = (JsonObject) result;
                                            // Expects root.msg in the reply; a JSON null msg shows
                                            // a toast with null text.
                                            JsonElement msg = json.get("root").getAsJsonObject().get("msg");
                                            showToast(msg.isJsonNull() ? null : msg.getAsString());
                                        }
                                    }
                                }.executeWith(AppManager.getInstance().threadPool, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                }
                // Touch actions other than DOWN, MOVE, UP and CANCEL are not consumed.
                return false;
            }
        });

        this.userManager = UserManager
        .getInstance((Context) UserCenterActivity.this);
        this.requestQueue = UserManager.getRequestQueue();
        requestTag = String.valueOf(System.currentTimeMillis());

    }

    @Override
    protected void onDestroy() {
        // Stops the polling executor from accepting new tasks. Nulling recorder also makes a
        // running polling loop fail its recorder != null test.
        this.executor.shutdown();
        if (recorder != null) {
            recorder.a = false;
        }
        recorder = null;
        super.onDestroy();
    }

    /**
     * Polling period in ms for the recording loop; each poll also adds this value to recordedMs.
     */
    final int				pollIntervalMs	= 80;
    /**
     * Set in onStop. The polling loop exits when it sees true, and startRecording sets it back to
     * false.
     */
    volatile boolean		isStopped		= false;
    private int				tempCount		= 0;
    /**
     * Holds the unread chat count last pushed to the first grid page by onNewMessageReceived.
     */
    private int				lastUnreadCount	= 0;

    /**
     * Toggles playback from the play button. When nothing is playing, it plays the freshly
     * recorded file if one passed the length check, and otherwise the profile's sound URL once
     * userInfo has loaded. When a clip is playing, it stops and resets the player and restores the
     * static icon.
     */
    @Override
    protected final void checkOtherClick(View view) {
        switch (view.getId()) {
            case R.id.sound_play :
                if (this.mediaPlayer == null
                || !this.mediaPlayer.isPlaying()) {
                    if (soundFile != null) {
                        this.playSound(soundFile.getAbsolutePath());
                    } else {
                        if (this.userInfo != null) {
                            final String sound = this.userInfo
                                    .optString("sound");
                            this.playSound(sound);
                        }
                    }
                } else {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.reset();
                    setPlayAnimation(View.GONE);
                }
                break;
        }
    }

    /**
     * Animates the level bar toward levelProgress: it adds 5 per tick while below the target and
     * subtracts 3 while above it, reposting itself every 10 ms until onStop removes it. For
     * example, going from 0 to a target of 250 takes 50 ticks, about half a second.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (levelProgress > 0 && levelProgress > progressBar.getProgress()) {
                progressBar.incrementProgressBy(5);
            } else if (levelProgress < progressBar.getProgress()) {
                progressBar.incrementProgressBy(-3);
            }
            handler.postDelayed(progressRunnable, 10);
        }
    };

    /**
     * Finishes this instance and starts a fresh one with the new intent, so the page is rebuilt
     * rather than updated in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        finish();
        startActivity(intent);
        super.onNewIntent(intent);
    }

    /**
     * Without a sid, the first resume opens login and clears loginPending, and a later resume that
     * still has no sid finishes the page. With a sid, it refreshes the badge, registers the chat
     * receiver (unregistered again in onPause) and reloads only when the sid differs from the
     * cached one. That includes the first resume, because sid starts out null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String currentSid = this.userManager.getSid();
        if (TextUtils.isEmpty(currentSid)) {
            if (loginPending) {
                startActivity(new Intent(this, LoginMainActivity.class));
                loginPending = false;
            } else {
                finish();
            }
        } else {
            this.updateUnreadBadge();
            try {
                messageReceiver = new NewMessageBroadcastReceiver(this);
                IntentFilter intentFilter = new IntentFilter(EMChatManager
                        .getInstance().getNewMessageBroadcastAction());
                // Priority 3 places this receiver relative to other receivers of the chat
                // broadcast.
                intentFilter.setPriority(3);
                registerReceiver(messageReceiver, intentFilter);
            } catch (NullPointerException ex) {
                // A NullPointerException during receiver setup is logged, and the page carries on
                // without live message updates.
                ex.printStackTrace();
            }

            if (!TextUtils.equals(sid, currentSid)) {
                sid = currentSid;
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }

    }

    /**
     * Creates a new mp3 file in the external cache, named from elapsed realtime, builds a recorder
     * for it, resets the flags the polling loop checks and starts that loop on the executor.
     * Returns true once the loop is started, or false if an IOException occurs.
     */
    final boolean startRecording() {
        try {
            soundFile = null;
            soundFile = new File(getExternalCacheDir(), String.format(
                            "LOL%s.mp3", SystemClock.elapsedRealtime()));
            // Built lazily and reused across recordings.
            if (this.volumeFrames == null) {
                this.volumeFrames = new int[] { R.drawable.amp1,
                R.drawable.amp2, R.drawable.amp3, R.drawable.amp4,
                R.drawable.amp5, R.drawable.amp6, R.drawable.amp7,
                R.drawable.amp8, R.drawable.amp9, R.drawable.amp10,
                R.drawable.amp11, R.drawable.amp12, R.drawable.amp13,
                R.drawable.amp14 };
            }
            recorder = null;
            recorder = new MP3Recorder(soundFile);
            recorder.a();
            // The loop below runs only while both flags are false. An earlier onStop leaves
            // isStopped true, so it must be reset here.
            this.isIdle = false;
            this.isStopped = false;
            recordedMs = 0;
            // polls the recorder volume to animate the level image and stops at the time limit
            new AsyncHelper() {
                @Override
                protected Object doInBackground(Object... params) {
                    while (!UserCenterActivity.this.isStopped
                            && UserCenterActivity.this.isIdle == false
                    && UserCenterActivity.this.recorder != null) {
                        int volume = 0;
                        try {
                            MP3Recorder.b();
                            // The recorder's b value is divided by 30 to pick a frame and clamped
                            // to the last index. For example, 200 gives frame 6, while 450 gives
                            // 15, which is clamped to 13.
                            volume = recorder.b / 30;
                            if (volume >= volumeFrames.length) {
                                volume = volumeFrames.length - 1;
                            }
                            // The counter advances by the poll period rather than by measured
                            // time, so it only approximates the time elapsed.
                            recordedMs += pollIntervalMs;
                            Thread.sleep(pollIntervalMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            volume = 0;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            volume = 0;
                        }

                        // values[1] carries the frame index; values[0] is not read.
                        publishProgress(1, volume);
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Object... values) {
                    int level = (Integer) values[1];
                    recordingImage.setImageResource(volumeFrames[level]);
                    // Runs on the UI thread once the polled counter reaches 60000. It then takes
                    // the real elapsed time and applies the same length checks and stop steps as a
                    // button release, but uploads nothing itself.
                    if (recordedMs >= maxRecordDuration) {

                        recordedMs = SystemClock.elapsedRealtime()
                        - recordStartTime;
                        if (recordedMs < minRecordMs) {
                            soundFile = null;
                            showToast(String
                                    .format("时间过短！不能小于%s哦",
                                            (int) (minRecordMs / 1000)));
                        } else if (recordedMs > recordTimeLimit) {
                            soundFile = null;
                            showToast(String
                                    .format("时间过长！不能大于%s哦",
                                            (int) (recordTimeLimit / 1000)));
                        }
                        recordButton.setPressed(false);
                        recorder.a = false;
                        isIdle = true;
                        recordingImage.setVisibility(View.GONE);
                    }
                }
            }.executeWith(executor, 1);
            // Set after the task is queued. onProgressUpdate and the release handler both run on
            // the UI thread after this method returns, so both see this value.
            this.recordStartTime = SystemClock.elapsedRealtime();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stays true until onResume has sent the user to login once.
     */
    boolean				loginPending	= true;
    /**
     * The current recording. It is set to null when a take is rejected, and both the upload and
     * the play button test for that.
     */
    File				soundFile;

    @Override
    protected void onPause() {
        refreshLayout.setRefreshing(false);
        if (imageLoader != null) {
            this.imageLoader.clearMemoryCache();

        }

        // Unregisters the receiver registered in onResume and stops playback. Any exception, such
        // as one from unregistering a receiver that was never registered, is logged.
        try {
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // One ProgressDialog is created on first use and reused after that; it is cancelable, so
        // the back key dismisses it.
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, null, "正在加载数据...");
            this.progressDialog.setCancelable(true);
        }
        this.progressDialog.show();

        // Fills the page from the root object of the user_info reply; when the reply has no root,
        // it shows the network error toast instead.
        final Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                refreshLayout.setRefreshing(false);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

                if (json != null && json.optJSONObject("root") != null) {
                    userInfo = json.optJSONObject("root");
                    final String usericon = userInfo.optString("icon");
                    if (!TextUtils.isEmpty(usericon)) {
                        imageLoader.displayImage(usericon, avatarImage);
                    }

                    userInfo.optInt("pmnum");
                    // The message count for the grid is the sum of the two comment counts, for
                    // example 3 + 2 gives 5.
                    int newMsgNum = userInfo.optInt("commentednum")
                    + userInfo.optInt("commentreplynum");
                    updateMessageNum(newMsgNum);

                    final String usernamestr = userInfo.optString("username",
                            "出现错误");
                    userNameTV.setText(usernamestr);

                    // Stores the name on the user manager without the fallback text used for
                    // display.
                    userManager.username = userInfo.optString("username");

                    shuangTV.setText("爽\t" + userInfo.optString("s_dingnum", "0"));
                    noteNumTV.setText("发帖\t"
                            + userInfo.optString("s_forumnum", "0"));
                    noteGoodTV.setText("精华\t"
                            + userInfo.optString("s_forum_good", "0"));
                    friendsTV.setText("好友\t"
                            + userInfo.optString("s_friendnum", "0"));
                    goldenTV.setText("我的积分:"
                            + userInfo.optString("jinbi", "0") + "\t");
                    xddTV.setText("我的金币:" + userInfo.optString("money", "0")
                            + "\t");

                    String gend = userInfo.optString("gender");
                    // Only the exact value 女 selects the woman icon; any other value, including an
                    // empty one, gives the man icon.
                    boolean mGender = "女".equals(gend) ? false : true;
                    if (!mGender) {
                        genderImage.setImageResource(R.drawable.sex_woman);
                    } else {
                        genderImage.setImageResource(R.drawable.sex_man);
                    }
                    {

                        if (userInfo != null) {
                            String defaultRoom = "";
                            String defaultName = "";
                            String creditStr = "";
                            String defaultregtime = "";

                            String equipFormatStr = "服务器:%s";
                            // Calling format through an instance still invokes the static
                            // String.format, so this line behaves like the other format calls.
                            String nameFormatStr = equipFormatStr.format(equipFormatStr,
                                    userInfo.optString("gameroom"));
                            defaultRoom += nameFormatStr;
                            String equipFormatStr21 = "\t\t游戏ID:%s";
                            String gamename = String.format(equipFormatStr21,
                                    userInfo.optString("gamenick"));
                            defaultName += gamename;
                            String creditarr1 = "\n秀爽人气:%s";
                            String creditarr1value = userInfo.optString("renqinum",
                                    "0");
                            String creditarr1result = String.format(creditarr1,
                                    creditarr1value);
                            creditStr += creditarr1result;

                            String dep = "\t\t\t入住时间:%s";
                            String depRes = String.format(dep, userInfo.optString(
                                            "regtime", "0"));

                            defaultregtime += depRes;

                            // The four strings line up with the four colour spans, so index i
                            // styles string i; the last string is the registration-time line.
                            String[] strings = new String[] { defaultRoom, defaultName,
                                    creditStr, defaultregtime };
                            // The spans are created once and reused on later refreshes.
                            if (colorSpans == null) {
                                ForegroundColorSpan span = new ForegroundColorSpan(
                                        resources.getColor(R.color.leaguestyle_red));
                                ForegroundColorSpan span1 = new ForegroundColorSpan(
                                        resources.getColor(R.color.blue_1));

                                ForegroundColorSpan span2 = new ForegroundColorSpan(
                                        resources.getColor(R.color.dark_green));
                                ForegroundColorSpan span3 = new ForegroundColorSpan(
                                        resources.getColor(R.color.leaguestyle_red));
                                colorSpans = new ForegroundColorSpan[] { span, span1,
                                span2, span3, };
                            }
                            SpannableStringBuilder starStr = new SpannableStringBuilder();
                            for (int i = 0, len = colorSpans.length; i < len; i++) {
                                // Each span covers exactly the text just appended: startPos is the
                                // builder length before the append, and end adds the string's
                                // length to it.
                                int startPos = starStr.length();
                                starStr.append(strings[i]);
                                final String name = strings[i];
                                int length = name.length();
                                int end = startPos + length;
                                starStr.setSpan(colorSpans[i], startPos, end,
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                if (i == (len - 1)) {
                                    // the four characters after the leading tabs are shown as an image
                                    ImageSpan span = new ImageSpan(
                                            UserCenterActivity.this,
                                            R.drawable.stargameimg21);
                                    starStr.setSpan(span, startPos + 3, startPos + 7,
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                            }
                            positionTags = userInfo.optString("tags");
                            if (!TextUtils.isEmpty(positionTags)) {
                                // Tags are appended on a new line with no span.
                                starStr.append("\n" + positionTags);
                            }
                            statsTV.setText(starStr);
                        }

                    }
                    LOLApplication.appString = userInfo.optString("icon");
                    String str = userInfo.optString("isvip", "0");
                    // Any isvip value other than 0 turns this flag on; a missing value defaults to
                    // 0 and gives false.
                    GlobleVar.debugMode = !TextUtils.equals("0", str);
                    // 等级
                    try {
                        // Any exception in this block, such as a missing cert array, is caught
                        // below and stops processing of the remaining certs.
                        JSONArray jsonArray = userInfo.getJSONArray("cert");
                        int size = jsonArray.length();
                        int start = name_medalLL.getChildCount();
                        // Keeps the first two children and removes the rest from the end backwards
                        // so that indices stay valid. With 5 children it removes indices 4, 3 and
                        // then 2.
                        for (int i = start - 1; i >= 2; i--) {
                            name_medalLL.removeViewAt(i);
                        }
                        for (int i = 0; i < size; i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String iconUrl = jo.getString("ico");
                            ImageView imageView = new ImageView(UserCenterActivity.this);
                            imageLoader.displayImage(iconUrl, imageView);
                            name_medalLL.addView(imageView);

                            if (jo != null) {
                                String type = jo.optString("type");
                                if (type.equals("user_level")) {

                                    int preRank = jo.optInt("lastrank", 0);
                                    int nextRank = jo.optInt("nextrank", 0);
                                    rank = jo.optInt("rank", 0);
                                    level = jo.optInt("level", 0);
                                    // Progress within the current level, in thousandths. For
                                    // example, lastrank 100, nextrank 300 and rank 150 give 50 *
                                    // 1000 / 200 = 250.
                                    levelProgress = ((int) rank - preRank) * 1000
                                    / ((int) nextRank - preRank);
                                    // The integer addition happens before the concatenation, so
                                    // level 4 is shown as 5 followed by the suffix.
                                    String levelstr = (int) level + 1 + "级";
                                    levelTV.setText(levelstr);
                                } else if (type.equals("2")) {

                                    String titlestr = jo.optString("title");
                                    if (TextUtils.isEmpty(titlestr)) {
                                        titlestr = "";
                                    }
                                    titleTV.setText(titlestr);

                                }
                                // Starts the bar animation one second after each cert is
                                // processed; onStop removes any pending posts.
                                handler.postDelayed(progressRunnable, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                else {
                    showToast("出现网络错误！稍后重试");
                }
            }
        };
        // The request is sent only when a sid exists, and it is not tagged with requestTag.
        // loginChat below runs whether or not the request was sent.
        if (!TextUtils.isEmpty(this.userManager.getSid())) {
            ArrayMap<String, String> params = new ArrayMap<String, String>(1);
            params.put("sid", this.userManager.sid);
            BaseObjRequest request = new BaseObjRequest(
                    com.android.volley.Request.Method.GET,
                    GlobleVar.buildSdkUrlWithParams("user_info?", params),
                    listener, this);
            UserManager.requestQueue.add(request);
        }
        this.userManager.loginChat();
    }

    /**
     * Pushes a changed comment total to the fragment at page 0 while the pager shows page 0 or 1,
     * then refreshes the tab badge; nothing happens while a later page is showing. The -1 fills
     * the unread-count slot, mirroring onNewMessageReceived.
     */
    private void updateMessageNum(int commentTotal) {
        if (this.viewPager.getCurrentItem() <= 1) {
            if (commentTotal != lastCommentTotal && this.gridAdapter != null) {
                UserGridFragment gridFragment = (UserGridFragment) this.gridAdapter
                        .instantiateItem(viewPager, 0);

                gridFragment.updateMessageNum(-1, commentTotal);
                lastCommentTotal = commentTotal;
            }
            updateUnreadBadge();
        }
    }

    /**
     * Handles the outcome posted by the platform callbacks. what 1 from onComplete binds the
     * account, while -1 from onError and 0 from onCancel only show a toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1 : {
                showToast("授权成功");
                String openId;
                PlatformDb db = this.platform.getDb();
                this.openId = db.getUserId();
                openId = db.getUserId();
                String sid = this.sid;
                String nickname = db.getUserName();
                // Without a platform user ID or a session sid, the bind is abandoned with a
                // failure toast.
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(sid)) {
                    showToast("绑定失败");
                    break;
                }
                String requestUrl = GlobleVar.buildSdkUrlWithParams(
                        "user_bind?", null);
                final BaseObjRequest request = new BaseObjRequest(
                        com.android.volley.Request.Method.POST,
                        requestUrl, new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                JSONObject response = (JSONObject) o;
                                if (response != null) {
                                    try {
                                        UserCenterActivity.this.showToast(response
                                                .getJSONObject("root").getString("msg"));
                                        TextUtils.equals(response.getJSONObject("root")
                                        .getString("status"), "success");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }, this);
                // The form parameters are filled into the map that resetParams returns; from is
                // always qq.
                Map<String, String> requestParams = request.resetParams();
                requestParams.put("openid", openId);
                requestParams.put("sid", sid);
                if (!TextUtils.isEmpty(nickname)) {
                    requestParams.put("nickname", nickname);
                }
                requestParams.put("from", "qq");
                // Tagged so that onStop cancels the request if it is still pending.
                request.setTag(this.requestTag);
                this.requestQueue.add(request);
            }
            break;
            case -1 :
                // 失败
                showToast("授权失败");
                break;
            case 0 :
                // 取消
                showToast("取消授权");
                break;
        }
        // Returning false reports the message as not handled by this callback, so the Handler's
        // own handleMessage also runs.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Removes the platform account and posts 0 so that handleMessage shows the cancel toast on
        // the UI handler.
        this.platform.removeAccount();
        UIHandler.sendEmptyMessage(0, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        this.platform.removeAccount();
        UIHandler.sendEmptyMessage(-1, this);
    }

    Handler			handler	= new Handler();
    JSONObject			userInfo;
    /**
     * Both limits are in ms, so a kept take must last from 3000 to 60000 ms.
     */
    final int	recordTimeLimit	= 60 * 1000, minRecordMs = 3000;
    /**
     * True while not recording; the polling loop runs only while this is false.
     */
    volatile boolean	isIdle			= true;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The result map travels in msg.obj, but handleMessage reads the user data from the
        // platform's db instead.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = res;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.reset();
        setPlayAnimation(View.GONE);
    }

    /**
     * Ignores an empty source. Preparation is asynchronous, so playback and the animation start in
     * onPrepared. Any setup exception discards the player, so the next call builds a new one with
     * its listeners.
     */
    private void playSound(String sound) {
        if (!TextUtils.isEmpty(sound)) {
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
                mediaPlayer.setDataSource(sound);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mediaPlayer = null;
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer = null;
            }
        }
    }

    /**
     * VISIBLE swaps in the animation drawable and starts it. Any other value stops the animation
     * if one is showing and restores the static frame.
     */
    private void setPlayAnimation(int visibility) {
        if (visibility == View.VISIBLE) {
            playButton.setImageResource(R.anim.play_animation);
            AnimationDrawable drawable = (AnimationDrawable) playButton
            .getDrawable();
            drawable.start();
        } else {
            Drawable drawable = playButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            playButton.setImageResource(R.drawable.record_animate_06);
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false below makes MediaPlayer also call onCompletion, which resets the player
        // again and restores the icon.
        mp.reset();
        setPlayAnimation(View.GONE);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.setPlayAnimation(View.VISIBLE);
        mp.start();
    }

    /**
     * Only AdapterItem entries are handled; the label resource ID picks the destination and its
     * extras. Logout finishes the page without building an intent, and an unmatched label leaves
     * intent null, so nothing starts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AdapterItem) {
            AdapterItem adapterItem = (AdapterItem) item;
            Intent intent = null;

            switch (adapterItem.labelResId) {
                case R.string.personalcenter_findandedit:
                    intent = new Intent(this, FindActivity.class);
                    intent.putExtra("type", "my");
                    break;
                case R.string.personalcenter_choujiang:
                    intent = new Intent(this, DepthRewardActivity.class);
                    break;
                case R.string.personalcenter_viplist:
                    intent = new Intent(this, VipListActivity.class);
                    break;
                case R.string.users_friends:
                    intent = new Intent(this, UserSlidingTabActivity.class);
                    intent.putExtra("type", SlidingTabEnum.USRE_FRIENDS);
                    break;
                case R.string.users_golden:
                    intent = new Intent(this, UserSlidingTabActivity.class);
                    intent.putExtra("type", SlidingTabEnum.USER_GOLDEN);
                    break;
                case R.string.user_message:
                    intent = new Intent(this, UserSlidingTabActivity.class);
                    intent.putExtra("type", SlidingTabEnum.USER_MESSAGE);
                    break;
                case R.string.user_edit_pw:
                    intent = new Intent(this, EditPWActivity.class);
                    break;
                case R.string.user_logout:
                    this.userManager.logout2();
                    this.finish();
                    break;
                case R.string.user_friends_status:
                    intent = new Intent(this, FriendsTrendsActivity.class);
                    break;
                case R.string.record_timeline:
                    intent = new Intent(this, GameTimeLineActivity.class);
                    break;
                case R.string.user_delete:// 改变账号
                    intent = new Intent(this, AccountChangeActivity.class);
                    break;
                case R.string.usre_note_depth:// 我的深度
                    new ArrayMap<String, String>();
                    intent = new Intent(this, AllDepthNoteActivity.class);
                    intent.putExtra("uid", this.userManager.getUid());
                    intent.putExtra("type", 11);
                    intent.putExtra("title", "我的深度");
                    break;
                case R.string.recommendgameapptitle:
                    intent = new Intent(this, PostAppActivity.class);
                    break;
                case R.string.user_friend_status:
                    intent = new Intent(this, SocialBindActivity.class);
                    break;
                case R.string.usercenterrenqitai:
                    intent = new Intent(this, TougaoActivity.class);
                    break;
                case R.string.userinfo:
                    intent = new Intent(this, UserEditInfoActivity.class);

                    // The user name is read from the text view, so it is whatever onRefresh last
                    // showed, or the layout's own text before any refresh.
                    intent.putExtra(
                        UserEditInfoActivity.EXTRA_USER_NAME,
                        userNameTV
                        .getText().toString());

                    if (!TextUtils.isEmpty(this.positionTags)) {
                        intent.putExtra("position_tags", this.positionTags);
                    }

                    if (userInfo != null) {
                    intent.putExtra(
                        UserEditInfoActivity.EXTRA_USER_GENDER,
                        userInfo
                        .optString("gender"));
                    final String usericon = userInfo.optString("icon");
                    intent.putExtra(UserEditInfoActivity.EXTRA_USER_ICON,
                        usericon);
                    }
                    break;
                case R.string.useinfo2: // 我的秀爽
                    intent = new Intent(this, XSNotesActivity.class);
                    intent.putExtra("titles_res_id", R.array.string_plus);
                    intent.putExtra("title", "秀爽");
                    break;
                case R.string.user_notes_other:
                    intent = new Intent(this, XSNotesActivity.class);
                    intent.putExtra("titles_res_id", R.array.string_plus_other);
                    intent.putExtra("title", adapterItem.label);
                    break;
            }
            if (intent != null) {
                this.startActivity(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        // Setting isStopped ends any polling loop. The pending bar animation and tagged requests
        // are then cancelled, and the player is released and nulled so that playSound creates a
        // fresh one.
        this.isStopped = true;
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            this.requestQueue.cancelAll(requestTag);
        }
        this.setPlayAnimation(View.GONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        super.onStop();
    }

    /**
     * The shared error path for the user_info and bind requests: it ends the refresh spinner,
     * closes the dialog and shows the network error toast.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        refreshLayout.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        showToast("出现网络错误！稍后重试");
    }

    /**
     * 更新未读消息角标
     */
    final void updateUnreadBadge() {
        int num = EMChatManager.getInstance().getUnreadMsgsCount();
        // Puts a 16 by 16 badge to the right of the first tab's title when any chat message is
        // unread, and removes it at zero. This relies on child 0 of the tab strip being a
        // TextView.
        TextView tabLayout = (TextView) this.slidingTabLayout.tabStrip.getChildAt(0);
        if (num > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.badge_bg);
            drawable.setBounds(0, 0, 16, 16);
            tabLayout.setCompoundDrawables(null, null, drawable, null);
        } else {
            tabLayout.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * While page 0 or 1 is current, pushes a changed unread count to the page-0 fragment with -1
     * in the comment slot, then updates the tab badge.
     */
    @Override
    public final void onNewMessageReceived() {
        if (this.viewPager.getCurrentItem() <= 1) {
            int msgNum = EMChatManager.getInstance().getUnreadMsgsCount();
            if (lastUnreadCount != msgNum) {
                UserGridFragment gridFragment = (UserGridFragment) this.gridAdapter
                        .instantiateItem(viewPager, 0);
                gridFragment.updateMessageNum(msgNum, -1);
                lastUnreadCount = msgNum;
            }
            updateUnreadBadge();
        }
    }
}
