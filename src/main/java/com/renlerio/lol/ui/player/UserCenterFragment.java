package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.support.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.UserDetailRequest;
import com.renlerio.lol.ui.adapter.CircleItemAdapter;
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
import com.renlerio.lol.ui.notedepth.DepthRewardActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.support.view.ScrollViewExtends;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserCenterFragment extends BaseFragment implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, NewMessageBroadcastReceiver.NewMessageBroadcast {
    TextView vipText, pointsText, nameText, likeText, publishText,
            goodNoteText, subtitleText, levelText,
            moneyText;
    private ImageView iconView;
    ImageView genderIcon;
    RoundedImageView avatarView;
    LinearLayout certLayout;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    ScrollViewExtends scrollView;
    SwipeRefreshLayout refreshLayout;
    Button recordButton;
    ImageView recordIndicator;
    ImageButton playButton;
    Activity activity;
    MediaPlayer player;
    long recordStartTime;
    int itemWidth;
    String positionTags;
    UserManager userManager;
    UserDetailInfo userInfo;
    String requestSid;
    FragmentManager fragmentManager;
    UserGridFragmentAdapter pagerAdapter;
    protected ImageLoader imageLoader;
    private TextView infoText, statusText, descText;
    private Resources resources;
    MP3Recorder recorder;
    File recordFile;
    RequestQueue requestQueue;
    long loadTime;
    int[] levelIcons;
    ProgressBar levelProgress;
    private ForegroundColorSpan[] colorSpans;
    String lastSid;
    private int defaultTab = 0;
    private int secondTab = 1;
    private int thirdTab = 0;
    private int fourthTab = 0;
    NewMessageBroadcastReceiver messageReceiver;
    private int lastUnreadCount = 0;
    boolean showLoginPrompt = true;
    final int maxRecordMillis = 60000, minRecordMillis = 3000,
            pollIntervalMs = 80;
    volatile boolean stopped = false;
    volatile boolean notRecording = true;
    ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    volatile long recordDuration = 0;
    int lastCommentCount = 0;
    int voiceStatus = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resources = getResources();
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW,
                Color.RED, Color.GREEN);
        refreshLayout.setOnRefreshListener(this);
        viewPager.getLayoutParams().height = AppManager.getInstance().screenHeight / 2;
        fragmentManager = getChildFragmentManager();
        String[] titles = getResources().getStringArray(
                R.array.user_ico_titles);
        pagerAdapter = new UserGridFragmentAdapter(fragmentManager, titles);
        pagerAdapter.itemClickListener = this;
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setDividerColors(getResources().getColor(
                R.color.colorPrimary));
        tabLayout.setViewPager(viewPager);
        scrollView.viewPager = viewPager;
        imageLoader = ImageLoader.getInstance();
        userManager = UserManager.getInstance(activity.getApplicationContext());
        requestQueue = AppManager.getInstance().getRequestQueue();
        loadTime = SystemClock.elapsedRealtime();
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordIndicator.setVisibility(View.VISIBLE);
                        v.setPressed(true);
                        result = startRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        event.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);

                        // 判断是否小于3秒
                        recordDuration = SystemClock.elapsedRealtime()
                                - recordStartTime;
                        if (recordDuration < minRecordMillis) {
                            recordFile = null;
                            String message = String.format(
                                    "时间过短！不能小于%s哦", minRecordMillis / 1000);
                            AppManager.getInstance().showToast(message);
                        } else if (recordDuration > maxRecordMillis) {
                            recordFile = null;
                            String message = String.format(
                                    "时间过长！不能大于%s哦", maxRecordMillis / 1000);
                            AppManager.getInstance().showToast(message);
                        }
                        recordButton.setPressed(false);
                        recorder.a = false;
                        notRecording = true;
                        recordIndicator.setVisibility(View.GONE);
                        try {
                            if (recordFile != null) {
                                showProgressDialog("正在上传...");
                                ExecutorService pool = AppManager.getInstance().createThreadPool();
                                new AsyncHelper() {
                                    @Override
                                    protected Object doInBackground(
                                            Object... params) {
                                        new HClientStack();
                                        ArrayMap<String, Object> paramsBody = new ArrayMap<>(
                                                4);
                                        paramsBody.put("imgFile", recordFile);
                                        paramsBody.put("sid", lastSid);

                                        Map<String, String> getParams = Collections
                                                .emptyMap();
                                        String url = GlobleVar.buildSdkUrlWithParams(
                                                "user_save_sound", getParams);
                                        return HClientStack.requestJson(url,
                                                paramsBody);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        hideProgressDialog();
                                        if (activity == null && isCancelled()) {
                                            cancel(true);
                                            return;
                                        }
                                        if (o != null) {
                                            JsonObject json = (JsonObject) o;
                                            JsonObject root = json
                                                    .get("root")
                                                    .getAsJsonObject();
                                            String msg = root.get("msg")
                                                    .getAsString();
                                            postMessage(msg);
                                        }
                                    }
                                }.executeWith(pool, 1);
                                pool.shutdown();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }

    private void playSound(String absolutePath) {
        if (!TextUtils.isEmpty(absolutePath)) {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnErrorListener(this);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
            } else {
                player.reset();
            }
            try {
                player.setDataSource(absolutePath);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (SecurityException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.user_v_text:
                intent = new Intent(activity, VipListActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.user_point_text:
                intent = new Intent(activity, EarnActivity.class);
                break;
            case R.id.user_good_note:
            case R.id.user_like_text:
            case R.id.user_text_publish:
                intent = new Intent(activity, XSNotesActivity.class);
                intent.putExtra("titles_res_id", R.array.user_xiushuangs_titles);
                intent.putExtra("title", "秀爽");
                break;
            case R.id.user_sub_text:
                intent = new Intent(activity, UserSlidingTabActivity.class);
                intent.putExtra("type", SlidingTabEnum.USRE_FRIENDS);
                break;
            case R.id.play_voice:
                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.reset();
                    setRecordingIcon(View.GONE);
                } else if (recordFile != null) {
                    playSound(recordFile.getAbsolutePath());
                } else if (userInfo != null) {
                    playSound(userInfo.soundUrl);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.reset();
        setRecordingIcon(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            voiceStatus = args.getInt("makeVoiceStatue", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
        if (recorder != null)
            recorder.a = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Long.valueOf(loadTime).equals(request.getTag());
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        setRecordingIcon(View.GONE);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof CircleItemAdapter) {
            AdapterItem item = (AdapterItem) adapter.getItem(position);
            Intent intent = null;
            switch (item.labelResId) {
                case R.string.user_addresses:
                    intent = new Intent(activity,
                            PostAppActivity.class);
                    break;
                case R.string.user_post:
                    intent = new Intent(activity, FindActivity.class);
                    intent.putExtra("type", "my");
                    break;
                case R.string.user_friend_status:// 通行证绑定
                    intent = new Intent(activity, SocialBindActivity.class);
                    break;
                case R.string.user_help_tg:// 投稿/爆料
                    intent = new Intent(activity, TougaoActivity.class);
                    break;
                case R.string.user_h3:
                    intent = new Intent(activity, UserSlidingTabActivity.class);
                    intent.putExtra("type", SlidingTabEnum.USER_MESSAGE);
                    break;
                case R.string.user_delete:// 更换账号
                    intent = new Intent(activity,
                            AccountChangeActivity.class);
                    break;
                case R.string.user_logout:// Logout
                    userManager.logout2();
                    break;
                case R.string.user_travels:
                    intent = new Intent(activity, UserSlidingTabActivity.class);
                    intent.putExtra("type", SlidingTabEnum.USRE_FRIENDS);
                    break;
                case R.string.usre_note_depth:
                    intent = new Intent(activity, DepthRewardActivity.class);
                    break;
                case R.string.user_edit_pw:// 修改密码
                    intent = new Intent(activity, EditPWActivity.class);
                    break;
                case R.string.user_vip:// VIP专享
                    intent = new Intent(activity, VipListActivity.class);
                    break;
                case R.string.userinfo:
                    intent = new Intent(activity, ModifyDataActivity.class);
                    break;
                case R.string.user_timeline:
                    intent = new Intent(activity, GameTimeLineActivity.class);
                    break;
                case R.string.user_friends_status:
                    intent = new Intent(activity, FriendsTrendsActivity.class);
                    break;
                case R.string.user_h3_title:
                    intent = new Intent(activity, XSNotesActivity.class);
                    intent.putExtra("titles_res_id", R.array.user_xiushuangs_titles);
                    intent.putExtra("title", "秀爽");
                    break;
                case R.string.user_my_golden:
                    intent = new Intent(activity, UserSlidingTabActivity.class);
                    intent.putExtra("type", SlidingTabEnum.USER_GOLDEN);
                    break;
                case R.string.note_pro_single:
                    intent = new Intent(activity, XSNotesActivity.class);
                    intent.putExtra("titles_res_id", R.array.note_list_titles);
                    intent.putExtra("title", item.label);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        refreshLayout.setRefreshing(false);
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.reset();
            }
            if (messageReceiver != null)
                activity.unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setRecordingIcon(View.VISIBLE);
        mp.start();
    }

    @Override
    public void onRefresh() {
        final String sid = UserManager
                .getInstance(getActivity().getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid)) {
            showProgressDialog(getResources().getString(R.string.please_wait));

            ArrayMap<String, String> paramsBody = new ArrayMap<>();
            paramsBody.put("sid", sid);
            String url = UrlUtils.buildSdkUrl("user_info");
            Request request = new UserDetailRequest(url, paramsBody,
                    new Response.Listener<UserDetailInfo>() {
                        @Override
                        public final void onResponse(UserDetailInfo response) {
                            hideProgressDialog();
                            refreshLayout.setRefreshing(false);
                            UserDetailInfo result = response;
                            if (result != null) {
                                userManager.userDetail = result;
                                userInfo = result;
                                if (userInfo != null) {
                                    String avatarUrl = userInfo.userIcoUrl;
                                    if (!TextUtils.isEmpty(avatarUrl)) {
                                        imageLoader.displayImage(avatarUrl,
                                                avatarView);
                                    }
                                    int totalCommentCount = userInfo.commentNum
                                            + userInfo.commentReplyNum;
                                    if (viewPager.getCurrentItem() <= 1) {
                                        if (totalCommentCount != lastCommentCount && pagerAdapter != null) {
                                            UserGridFragment fragment = (UserGridFragment) pagerAdapter
                                                    .instantiateItem(viewPager, 0);
                                            fragment.updateMessageNum(-1, totalCommentCount);
                                            lastCommentCount = totalCommentCount;
                                        }
                                        updateUnreadBadge();
                                    }
                                    nameText.setText(userInfo.userName + "");
                                    userManager.username = userInfo.userName + "";
                                    likeText.setText("爽\t" + userInfo.likeNum);
                                    publishText.setText("发帖\t" + userInfo.publishNum);
                                    goodNoteText.setText("精华\t" + userInfo.goodNoteNum);
                                    subtitleText
                                            .setText("好友\t" + userInfo.friendNum);
                                    pointsText.setText("我的积分:" + userInfo.jinbi + "\t");
                                    moneyText.setText("我的金币:" + userInfo.money + "\t");
                                    boolean isMale = "女".equals(userInfo.userGender) ? false
                                            : true;
                                    if (!isMale) {
                                        genderIcon
                                                .setImageResource(R.drawable.ico_female);
                                    } else {
                                        genderIcon
                                                .setImageResource(R.drawable.ico_male);
                                    }
                                    updateInfoText();
                                    if (userInfo != null) {
                                        StringBuilder builder = new StringBuilder(
                                                "userInfo_");
                                        builder.append(new Gson().toJson(userInfo));
                                        levelText.setText(userInfo.userLevel + "级");
                                        if (!TextUtils.isEmpty(userInfo.vipInfo)) {
                                            vipText.setText("" + userInfo.vipInfo);
                                        } else {
                                            int tVipLevel = userInfo.userLevel;
                                            TextUtils.isEmpty("" + tVipLevel);
                                        }
                                        if (userInfo.ratioLevel > 0) {
                                            levelProgress.setProgress(userInfo.ratioLevel);
                                        }
                                    }
                                    GlobleVar.debugMode = userInfo.isVip();
                                    LOLApplication.appString = userInfo.userIcoUrl;
                                    try {
                                        List<String> tagList = userInfo.certList;
                                        int tagCount = tagList.size();
                                        int iconCount = certLayout.getChildCount();
                                        for (int i = 0; i < tagCount; i++) {
                                            String icoTag = tagList.get(i);
                                            View iv = certLayout.getChildAt(i + 1);
                                            ImageView certView = null;
                                            if (iv == null) {
                                                certView = new ImageView(activity);
                                                certLayout.addView(certView);
                                            } else {
                                                certView = (ImageView) iv;
                                                certView.setVisibility(View.VISIBLE);
                                            }
                                            imageLoader.displayImage(icoTag, certView);

                                        }
                                        for (int i = tagCount + 1; i < iconCount; i++) {
                                            certLayout.getChildAt(i).setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }) {
                @Override
                public void deliverError(VolleyError error) {
                    hideProgressDialog();
                    refreshLayout.setRefreshing(false);
                    postMessage("出现网络错误！稍后重试");
                }
            };
            request.setTag(loadTime);
            requestQueue.add(request);
        } else {
            refreshLayout.setRefreshing(false);
        }
        userManager.loginChat();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        String sid = userManager.getSid();
        if (TextUtils.isEmpty(sid)) {
            if (showLoginPrompt) {
                startActivity(new Intent(activity, LoginMainActivity.class));
                showLoginPrompt = false;
            }
        } else {
            updateUnreadBadge();
            try {
                messageReceiver = new NewMessageBroadcastReceiver(this);
                IntentFilter intentFilter = new IntentFilter(EMChatManager
                        .getInstance().getNewMessageBroadcastAction());
                intentFilter.setPriority(3);
                activity.registerReceiver(messageReceiver, intentFilter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (!TextUtils.equals(lastSid, sid)) {
                lastSid = sid;
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        requestQueue.cancelAll(loadTime);
        stopped = true;
        setRecordingIcon(View.GONE);
        if (player != null)
            player.release();
        player = null;
    }

    final void updateUnreadBadge() {
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        TextView titleView = (TextView) tabLayout.tabStrip.getChildAt(0);
        if (count > 0) {
            Drawable badge = getResources().getDrawable(
                    R.drawable.chat_item_bottom_grid_indicator);
            badge.setBounds(0, 0, 16, 16);
            titleView.setCompoundDrawables(null, null, badge, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    final void updateInfoText() {
        if (userInfo != null) {
            if (userInfo.gameRoom == null) {
                userInfo.gameRoom = "";
            }
            if (userInfo.gameNick == null) {
                userInfo.gameNick = "";
            }
            final String[] strings = {
                    "服务器:" + userInfo.gameRoom,
                    "\t\t游戏ID:" + userInfo.gameNick,
                    "\n秀爽人气:" + userInfo.reqiNum,
                    "\t\t\t入住时间:" + userInfo.regtime};
            if (colorSpans == null) {
                colorSpans = new ForegroundColorSpan[]{
                        new ForegroundColorSpan(resources.getColor(R.color.primary_sub_text)),
                        new ForegroundColorSpan(resources.getColor(R.color.hint_color)),
                        new ForegroundColorSpan(resources.getColor(R.color.up_color)),
                        new ForegroundColorSpan(resources.getColor(R.color.primary_sub_text))
                };
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < 4; i++) {
                int start = builder.length();
                builder.append(strings[i]);
                builder.setSpan(colorSpans[i], start, start + strings[i].length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (i == 3) {
                    // icon over the four characters after the leading tabs
                    int imageSpanStart = start + 3;
                    int imageSpanEnd = imageSpanStart + 4;
                    ImageSpan span = new ImageSpan(activity,
                            R.drawable.ic_genal_time_vs);
                    builder.setSpan(span, imageSpanStart, imageSpanEnd,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            positionTags = userInfo.lolPositionTags;
            if (!TextUtils.isEmpty(positionTags)) {
                builder.append("\n" + positionTags);
            }
            infoText.setText(builder);
        }
    }

    @Override
    public void onNewMessageReceived() {
        if (viewPager.getCurrentItem() <= 1) {
            int count = EMChatManager.getInstance().getUnreadMsgsCount();
            if (lastUnreadCount != count) {
                UserGridFragment fragment = (UserGridFragment) pagerAdapter
                        .instantiateItem(viewPager, 0);
                fragment.updateMessageNum(count, -1);
                lastUnreadCount = count;
            }
            updateUnreadBadge();
        }
    }

    final boolean startRecording() {
        boolean result = true;
        try {
            recordFile = null;
            recordFile = new File(activity.getExternalCacheDir(),
                    String.format("LOL%s.mp3", SystemClock.elapsedRealtime()));
            if (levelIcons == null) {
                levelIcons = new int[]{
                        R.drawable.chat_bubble_rt_mic00,
                        R.drawable.chat_bubble_rt_mic01,
                        R.drawable.chat_bubble_rt_mic02,
                        R.drawable.chat_bubble_rt_mic03,
                        R.drawable.chat_bubble_rt_mic04,
                        R.drawable.chat_bubble_rt_mic05,
                        R.drawable.chat_bubble_rt_mic06,
                        R.drawable.chat_bubble_rt_mic07,
                        R.drawable.chat_bubble_rt_mic08,
                        R.drawable.chat_bubble_rt_mic09,
                        R.drawable.chat_bubble_rt_mic10,
                        R.drawable.chat_bubble_rt_mic11,
                        R.drawable.chat_bubble_rt_mic12,
                        R.drawable.chat_bubble_rt_mic13

                };
            }
            recorder = null;
            recorder = new MP3Recorder(recordFile);
            recorder.a();
            notRecording = false;
            recordDuration = 0;
            new AsyncHelper() {
                @Override
                protected Object doInBackground(Object... values) {
                    while (!stopped && !notRecording) {
                        int index;
                        try {
                            if (recorder == null) {
                                break;
                            }
                            MP3Recorder.b();
                            index = recorder.b / 30;
                            int arrayLength = levelIcons.length;
                            if (index >= arrayLength) {
                                index = arrayLength - 1;
                            }
                            recordDuration += pollIntervalMs;
                            Thread.sleep(pollIntervalMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            index = 0;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            index = 0;
                        }
                        publishProgress(1, index);
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Object... values) {
                    final int index = (int) values[1];
                    final int resourceId = levelIcons[index];
                    recordIndicator.setImageResource(resourceId);
                    if (recordDuration >= maxRecordMillis) {
                        recordDuration = SystemClock.elapsedRealtime()
                                - recordStartTime;
                        if (recordDuration < minRecordMillis) {
                            recordFile = null;
                            String message = String.format(
                                    "时间过短！不能小于%s哦", minRecordMillis / 1000);
                            AppManager.getInstance().showToast(message);
                        } else if (recordDuration > maxRecordMillis) {
                            recordFile = null;
                            String message = String.format(
                                    "时间过长！不能大于%s哦", maxRecordMillis / 1000);
                            AppManager.getInstance().showToast(message);
                        }
                        recordButton.setPressed(false);
                        recorder.a = false;
                        notRecording = true;
                        recordIndicator.setVisibility(View.GONE);
                    }
                }

            }.executeWith(executor, 1);
            recordStartTime = SystemClock.elapsedRealtime();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param playState View.[VISIBLE,GONE]
     */
    private void setRecordingIcon(final int playState) {
        if (playState == View.VISIBLE) {
            playButton.setImageResource(R.anim.play_animation);
            AnimationDrawable anim = (AnimationDrawable) playButton
                    .getDrawable();
            anim.start();
        } else {
            final Drawable recordIcon = playButton.getDrawable();
            if (recordIcon instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) recordIcon;
                anim.stop();
            }
            playButton.setImageResource(R.drawable.ic_voice_play);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moneyText = (TextView) view.findViewById(R.id.user_money_text);
        pointsText = (TextView) view.findViewById(R.id.user_points_text);
        certLayout = (LinearLayout) view.findViewById(R.id.status_layout);
        likeText = (TextView) view.findViewById(R.id.user_like_text);
        subtitleText = (TextView) view.findViewById(R.id.user_sub_text);
        goodNoteText = (TextView) view.findViewById(R.id.user_good_note);
        publishText = (TextView) view.findViewById(R.id.user_text_publish);
        viewPager = (ViewPager)view.findViewById(R.id.user_pager);
        tabLayout = (SlidingTabLayout)view.findViewById(R.id.tab_layout);
        scrollView = (ScrollViewExtends)view.findViewById(R.id.sv);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        playButton = (ImageButton)view.findViewById(R.id.play_voice);
        recordButton = (Button) view.findViewById(R.id.record_voice);
        recordIndicator = (ImageView)view.findViewById(R.id.voice_signal);
        vipText = (TextView) view.findViewById(R.id.user_vip_text);
        levelText = (TextView) view.findViewById(R.id.user_level_text);
        nameText = (TextView)view.findViewById(R.id.user_name_text);
        infoText = (TextView)view.findViewById(R.id.user_info_text);
        statusText = (TextView)view.findViewById(R.id.user_status_text);
        descText = (TextView)view.findViewById(R.id.user_desc_text);
        avatarView = (RoundedImageView)view.findViewById(R.id.user_ico_image);
        iconView = (ImageView)view.findViewById(R.id.user_icon);
        genderIcon = (ImageView)view.findViewById(R.id.user_gender);
        levelProgress = (ProgressBar)view.findViewById(R.id.user_level_progress);
        levelProgress.setMax(1000);
        avatarView.setOnClickListener(this);
        itemWidth = AppManager.getInstance().screenWidth / 5;
        playButton.setOnClickListener(this);
        View subListView = view
                .findViewById(R.id.user_sub_layout);
        subListView.setOnClickListener(this);
        view.findViewById(R.id.user_v_text).setOnClickListener(this);
        view.findViewById(R.id.user_point_text).setOnClickListener(this);

        view.findViewById(R.id.user_sub_text).setOnClickListener(this);
        view.findViewById(R.id.user_text_publish).setOnClickListener(this);
        view.findViewById(R.id.user_good_note).setOnClickListener(this);
        view.findViewById(R.id.user_text_publish).setOnClickListener(this);
        recordButton.setVisibility(voiceStatus);
    }
}
