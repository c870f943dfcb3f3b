/*
 * Plays one video from the URL passed in the intent with Vitamio, first loading the Vitamio
 * library on a background thread behind a progress dialog when it is not yet initialized, then
 * making this activity the player's prepared, buffering, completion, error and info listener.
 * onPrepared picks the start point: for non-online playback it seeks to the intent's position or
 * else to the one stored in ShareDataUtil under the video id, while online playback blocks the
 * seek bar. onPause stores the current position under the id and onCompletion removes it, so a
 * finished video starts over next time. A connectivity receiver, registered in onResume and
 * unregistered in onPause, pauses playback and asks the user whether to go on when WIFI is not
 * connected.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.ShareDataUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/*利用vitamio播放视频*/
public class OpenVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener{
    VideoView videoView;
    private String videoUrl, videoId, videoTitle;
    private TextView speedText, percentText;
    private ProgressBar bufferProgressBar;
    private MediaController mediaController;
    private ShareDataUtil shareDataUtil;
    /**
     * Set only when BUFFERING_START paused a playing video, and cleared once BUFFERING_END
     * restarts it.
     */
    private boolean buffering;
    private CenterLayout centerLayout;
    /**
     * Kept so onDestroy can cancel an initialization still running.
     */
    private AsyncTask<Object, Object, Boolean> initTask;
    private final int timeoutMillis = 6000;
    ProgressDialog initDialog;
    BroadcastReceiver networkReceiver;
    IntentFilter networkFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_video);
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("videoURL");
        videoId = intent.getStringExtra("id");
        videoTitle = intent.getStringExtra("title");
        // Online playback turns off seeking in onPrepared and position saving in onPause.
        online = intent.getBooleanExtra("online", false);
        // A start position above 0 from the intent wins over the stored one; the default 0 means
        // use the stored position.
        playPosition = intent.getLongExtra("position", 0);
        // With no URL the views, player and receiver are never set up, so networkReceiver stays
        // null and onResume and onPause skip registering it.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        centerLayout = (CenterLayout) findViewById(R.id.center);
        speedText = (TextView) findViewById(R.id.speed);
        percentText = (TextView) findViewById(R.id.percent);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        videoView = (VideoView) findViewById(R.id.videoView);
        shareDataUtil = ShareDataUtil.getInstance();

        // Vitamio's native library must be loaded before a VideoView can play, so loading runs
        // only when it has not been done yet.
        if (!Vitamio.isInitialized(this)) {
            initTask = new AsyncTask<Object, Object, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    // Runs off the main thread; the raw resource is looked up by name in this
                    // package.
                    return Vitamio.initialize(getApplicationContext(), getResources().getIdentifier("libarm", "raw", getPackageName()));
                }

                @Override
                protected void onPreExecute() {
                    initDialog = new ProgressDialog(OpenVideoActivity.this);
                    // Not cancelable, so the user cannot act on the screen before the player
                    // exists.
                    initDialog.setCancelable(false);
                    initDialog.setMessage("正在初始化播放器...");
                    initDialog.show();
                }

                @Override
                protected void onPostExecute(Boolean inited) {
                    if (initDialog != null && initDialog.isShowing()) {
                        initDialog.dismiss();
                    }
                    if (inited) {
                        // onPostExecute runs on the main thread, so initPlayer touches the views
                        // safely once loading succeeded.
                        initPlayer();
                    } else {
                        showToast("初始化失败请联系管理员");
                    }
                }
            }.execute();
        } else {
            initPlayer();
        }


        // 注册网络状态广播接收器，当前网络不是WIFI时弹出对话框询问是否继续播放。
        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Nothing is received until onResume registers this receiver.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 如果没有使用WIFI, 并且正在播放视频，暂停播放，询问用户是否要继续观看
                if (!AppManager.getInstance().isWifiConnected() && videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
                // 当前不是WIFI网络
                if (!AppManager.getInstance().isWifiConnected()) {
                    new AlertDialog.Builder(OpenVideoActivity.this).setMessage("检测到当前不是WIFI网络，继续观看视频？").setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (videoView != null && !videoView.isPlaying()) {
                                videoView.resume();
                            }
                        }
                    }).setNegativeButton("暂停", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (videoView != null && videoView.isPlaying()) {
                                videoView.pause();
                            }
                        }
                    }).create().show();
                }
            }
        };
    }

    boolean online;
    long playPosition;

    /**
     * Must run only after Vitamio is initialized, which is why both branches in onCreate reach it
     * from that point. It sets the source and registers this activity for all five listener types.
     */
    final void initPlayer() {
        // 底部控制器
        mediaController = new MediaController(this) {
            @Override
            public void doPauseResume() {
                super.doPauseResume();
                if (!videoView.isPlaying()) {
                }
            }
        };
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
    }

    /**
     * Hides the speed text, the percent text and the progress bar together.
     */
    private void hideLoading() {
        speedText.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
        bufferProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // For example, percent 45 shows "45%".
        percentText.setText(percent + "%");
    }

    /**
     * Set before finish so the onPause that follows does not store a position again after
     * onCompletion removed it.
     */
    boolean completed = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        if (!TextUtils.isEmpty(videoId)) {
            shareDataUtil.removePref(videoId);
        }
        // Leaving the screen calls onPause, where completed blocks the save.
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast("出现错误 无法播放,请联系管理员");
        // Returning true marks the error as handled, so the player does not go on to completion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses only if playing. BUFFERING_END below restarts playback only if it was
                // paused here.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    buffering = true;
                    speedText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.VISIBLE);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra holds the download rate; 256 shows as "256kb/s" followed by a tab.
                speedText.setText(extra + "kb/s" + "\t");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (buffering) {
                    videoView.start();
                    buffering = false;
                }
                // The loading views are hidden even when this screen did not pause for buffering.
                hideLoading();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Clearing the field makes the null checks in later callbacks skip the player.
        videoView = null;
        if (initTask != null && !initTask.isCancelled()) {
            // An AsyncTask cancelled this way does not get onPostExecute, so initPlayer cannot run
            // on a destroyed screen.
            initTask.cancel(true);
        }
        super.onDestroy();
    }

    int playState = 0;

    @Override
    protected void onPause() {
        if (videoView != null) {
            // The position is read before pausing so the saved value matches where the user
            // stopped.
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        //保存播放位置
        if (!TextUtils.isEmpty(videoId) && !completed && playPosition > 0 && !online) {
            shareDataUtil.putLongPref(videoId, playPosition);
        }
        // 取消注册
        if (networkReceiver != null) {
            // Pairs with the registration in onResume, so the receiver is registered only while
            // the screen is in the foreground.
            unregisterReceiver(networkReceiver);
        }
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hideLoading();
        mp.setPlaybackSpeed(1.0f);
        if (!TextUtils.isEmpty(videoTitle)) {
            mediaController.setFileName(videoTitle);
        }
        if (online) {//在线播放时禁止拖动seekbar
            // The listener takes every touch and disables the seek bar on the first one, so the
            // user cannot seek.
            mediaController.getSeekBar().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setEnabled(false);
                    return true;
                }
            });
        } else {

            // The intent's position is used first; the stored one only when none was passed.
            if (playPosition > 0) {
                mp.seekTo(playPosition);
            } else {
                if (!TextUtils.isEmpty(videoId)) {
                    // This is the value onPause stored for the same id.
                    long lastPlayPosition = shareDataUtil.getLongPref(videoId);
                    if (lastPlayPosition > 0) {
                        mp.seekTo(lastPlayPosition);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        if (videoView != null && !videoView.isPlaying()) {
            // Restarts playback that onPause paused when the user comes back.
            videoView.resume();
        }
        // 注册广播接收器
        if (networkReceiver != null) {
            registerReceiver(networkReceiver, networkFilter);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
