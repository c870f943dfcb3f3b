/*
 * Plays a downloaded video that is stored as several files. It reads every row for the video id
 * from the local "segment" table and plays each row's file path in turn: every completion loads
 * the next one and the screen closes after the last. When Vitamio still has to be loaded, the
 * first segment starts from the loading task; otherwise onCreate starts it right away. The screen
 * stays on while this activity is shown, and onPause stops playback.
 */
package com.renlerio.lol.ui.video;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.download.DownloadDao;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

/*播放本地视频*/
public class PlayVideoLocalActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    @InjectView(R.id.videoView)
    VideoView mVideoView;
    private MediaController mediaController;
    String videoId;//要播放的视频id
    boolean buffering = false;
    /**
     * Filled with the table rows in the order the cursor returns them. It stays null if there are
     * none, and onCreate then closes the screen.
     */
    ArrayList<ContentValues> segments;//视频分段信息
    /**
     * playNextSegment increments this after loading a segment, so afterward it points at the next
     * one to load.
     */
    int segmentIndex;//正在播放的分段索引
    private DownloadDao downloadDao;//下载管理dao

    private AsyncTask<Object, Object, Boolean> initTask;//初始化
    ProgressDialog initDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_open_video);
        ButterKnife.inject(this);
        videoId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }
        if (!Vitamio.isInitialized(this)) {
            initTask = new AsyncTask<Object, Object, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    // Same library loading as the online player, off the main thread.
                    return Vitamio.initialize(getApplicationContext(), getResources().getIdentifier("libarm", "raw", getPackageName()));
                }

                @Override
                protected void onPreExecute() {
                    initDialog = new ProgressDialog(PlayVideoLocalActivity.this);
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
                        initPlayer();
                        // The first segment waited for the player; onCreate has already finished
                        // the screen when there is none.
                        if (!isFinishing()) {
                            playNextSegment();
                        }
                    } else {
                        showToast("初始化失败请联系管理员");
                    }
                }
            }.execute();
        } else {
            initPlayer();
        }

        downloadDao = new DownloadDao(getApplicationContext());
        // The id must be a number; any other text makes parseLong throw.
        long vid = Long.parseLong(videoId);
        SQLiteDatabase db = downloadDao.dbHelper.getReadableDatabase();
        // Selects only the rows whose vid column equals this video's id.
        Cursor cursor = db.query("segment", null, "vid = " + vid, null, null, null, null);
        ArrayList<ContentValues> list = null;
        while (cursor.moveToNext()) {
            if (list == null) {
                // Created on the first row, so a video without segments leaves list null.
                list = new ArrayList<>();
            }
            ContentValues values = new ContentValues();
            // Copies the current row's columns, such as filepath, into a new ContentValues.
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            list.add(values);
        }
        db.close();
        segments = list;
        // Starts at the first segment, once the player is ready. Each completion then advances
        // through the list.
        if (segments != null && !segments.isEmpty()) {
            segmentIndex = 0;
            // A null initTask means Vitamio was already loaded and initPlayer has already run, so
            // playback can start now.
            if (initTask == null) {
                playNextSegment();
            }
        } else {
            showToast("未找到视频");
            // When loading is still in progress, onPostExecute sees isFinishing and does not start
            // playback.
            finish();
        }
    }

    final void initPlayer() {
        mediaController = new MediaController(this);
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                buffering = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each finished segment loads the next one, or closes the screen after the last.
        playNextSegment();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast("出现错误 无法播放,请联系管理员");
        // Returning false leaves the error unhandled, which under the MediaPlayer contract is
        // followed by onCompletion and so moves on to the next segment.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaController.setFileName(String.valueOf(segmentIndex + 1));
        // A segment starts as soon as it is prepared.
        mVideoView.start();
    }

    /*播放下一段*/
    private void playNextSegment() {
        // With 3 segments, indexes 0, 1 and 2 load in turn; at index 3 the screen shows a message
        // and closes.
        if (segmentIndex >= segments.size()) {
            showToast("播放完毕");
            finish();
        } else {
            int segmentLength = segments.size();
            ContentValues segment = segments.get(segmentIndex);

            String path = segment.getAsString("filepath");
            File file = new File(path);
            // Loading the new file leads to onPrepared, which starts it.
            mVideoView.setVideoURI(Uri.fromFile(file));
            segmentIndex++;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showToast("播放取消");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here means a paused screen does not keep decoding the current segment.
        mVideoView.stopPlayback();
    }
}
