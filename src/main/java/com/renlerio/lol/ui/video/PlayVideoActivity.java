/*
 * Plays a video in a screen-on VideoView, starting from an "id" intent extra. It first fetches
 * play info asynchronously under a key built from that id and passes the returned "url" to
 * setVideoUrl. It can also play the segments of a JSON list in turn. A buffering dialog shown
 * before each segment closes once the player is prepared, and each completion advances to the next
 * segment. A player error or a cancelled dialog shows a toast and finishes the activity.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.async.ActivityUtils;
import com.renlerio.lol.ui.async.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

public class PlayVideoActivity extends BaseActivity {

	private VideoView videoView;
	private JSONArray videoList;
	private int currentIndex;
	String videoId;

	private void setVideoUrl(String url) {

	}

	private void loadVideoUrl() {
		// The Callable's return value, or its JSONException, goes through ActivityUtils.doAsync,
		// which shows the given buffering message; the Callback then receives the resulting
		// JSONObject.
		ActivityUtils.doAsync(this, "正在缓冲视频(第1段)，请稍候..", new Callable() {
			@Override
			public Object call() throws JSONException {
				return requestPlayInfo();
			}

			public JSONObject requestPlayInfo() throws JSONException {
				// Java string concatenation turns a missing id into the text "null"; an id of "42"
				// gives "Portal/p_m3u8/id/42".
				String str = "Portal/p_m3u8/id/" + videoId;
				return new JSONObject(fetchContentByKey(str));
			}
		}, new Callback<JSONObject>() {
			@Override
			public void onCallback(JSONObject result) {
				// A null result ends the activity with an error toast; otherwise only "url" is
				// read, and optString yields "" when that field is absent.
				if (result == null) {
					showToast("获取播放地址出错");
					finish();
					return;
				}
				setVideoUrl(result.optString("url"));
			}
		});
	}

	private void playVideo() {
		// The message numbers segments from 1, so currentIndex 0 shows segment 1.
		showProgressDialog("正在缓冲视频(第" + (currentIndex + 1) + "段)，请稍候..");
		videoView.stopPlayback();
		// If the entry or its "url" is missing, the exception is only printed, and requestFocus
		// and start still run on whatever path the view already holds.
		try {
			JSONObject obj = videoList.getJSONObject(currentIndex);
			videoView.setVideoPath(obj.getString("url"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		videoView.requestFocus();
		videoView.start();
	}

	protected void playNext() {
		// The index is raised after each playVideo, so with three segments 0, 1 and 2 play and the
		// completion at index 3 finishes the activity.
		if (currentIndex >= videoList.length()) {
			showToast("播放完毕");
			finish();
		} else {
			playVideo();
			currentIndex++;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showToast("播放取消");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag and setKeepScreenOn below both stop the display sleeping during
		// playback.
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.play_video);
		videoId = getIntent().getStringExtra("id");
		videoView = (VideoView) findViewById(R.id.videoView1);
		MediaController controller = new MediaController(this);
		videoView.setMediaController(controller);

		videoView.setKeepScreenOn(true);
		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// This closes the buffering dialog that playVideo opens for the segment.
						dismissProgressDialog();
					}
				});

		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Each finished segment chains straight into the next one or ends the
						// activity.
						playNext();
					}

				});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToast("播放出错");
				finish();
				// Returning true marks the error handled, so MediaPlayer does not also fire
				// onCompletion and try to advance.
				return true;
			}
		});
		loadVideoUrl();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the activity leaves the foreground and does not resume on
		// return.
		videoView.stopPlayback();
	}

}
