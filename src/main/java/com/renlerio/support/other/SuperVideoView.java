/*
 * Wraps a Vitamio VideoView in a RelativeLayout with overlay views for buffering progress, and
 * serves as the player's prepared, buffering, completion, info and error listener. init inflates
 * the layout, binds the overlay fields and registers this object on the VideoView. After that,
 * player callbacks drive the overlays: buffering start pauses and shows them, buffering end hides
 * them and resumes, and the percent and rate callbacks fill in their text. setController installs
 * a MediaController whose pause/resume toggle also reaches the listener given to
 * setOnStatueChangedListener.
 */
package com.renlerio.support.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class SuperVideoView extends RelativeLayout implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

	public Context context;
	@InjectView(R.id.super_videoview)
	public VideoView mVV;
	@InjectView(R.id.tv_download_rate)
	TextView mDownloadRateTV;
	@InjectView(R.id.tv_loading_percent)
	TextView mRateTV;
	@InjectView(R.id.pb_loading)
	ProgressBar mPB;
	public MediaController controller;
	private boolean ready = false;
	OnVideoStatueListener statueListener;

	public SuperVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SuperVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperVideoView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The steps must run in this order. The layout has to be inflated into this view before
	 * ButterKnife.inject can find the ids, and mVV is only set by inject, so the listener calls
	 * come last. Each constructor path reaches this once.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.inc_videoview, this);
		ButterKnife.inject(this);
		setBackgroundColor(0xff000000);
		mVV.requestFocus();
		mVV.setOnPreparedListener(this);
		mVV.setOnBufferingUpdateListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
	}

	private void hideRateViews() {
		mDownloadRateTV.setVisibility(View.GONE);
		mRateTV.setVisibility(View.GONE);
		mPB.setVisibility(View.GONE);
	}

	/**
	 * Percent 100 hides all three overlays. Any other value shows the progress bar and percent
	 * text, so 42 becomes "42%". The download rate text is not touched here.
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (percent == 100) {
			hideRateViews();
		} else {
			mPB.setVisibility(View.VISIBLE);
			mRateTV.setVisibility(View.VISIBLE);
			mRateTV.setText(percent + "%");
		}
	}

	public void onCompletion(MediaPlayer mp) {
		mVV.stopPlayback();
	}

	/**
	 * Starts from the generic message and replaces it only for the two what codes below; every
	 * other code shows the generic text. It always returns false after showing the toast.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String message = "出现错误,无法播放,请稍后再试";
		switch (what) {
		// 超时
		case -110:
			message = "链接超时,请稍后再试";
			break;

		case 1:
			message = "无法识别此视频格式,请稍后再试";
			break;

		default:
			break;
		}
		AppManager.getInstance().showToast(message);
		return false;
	}

	/**
	 * Buffering start shows the overlays and pauses only if the video is actually playing.
	 * Buffering end hides them and always calls start. On a rate change, extra is shown followed
	 * by kb/s and a tab, so 256 becomes "256kb/s\t".
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVV.isPlaying()) {
				mVV.pause();
				mDownloadRateTV.setVisibility(View.VISIBLE);
				mRateTV.setVisibility(View.VISIBLE);
				mPB.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			hideRateViews();
			mVV.start();
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			mDownloadRateTV.setText(extra + "kb/s" + "\t");
			break;
		}
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		hideRateViews();
	}

	public void setOnStatueChangedListener(
			OnVideoStatueListener listener) {
		statueListener = listener;
	}

	public final void pauseIfPlaying() {
		if (mVV.isPlaying()) {
			mVV.pause();
		}

	}

	/**
	 * Attaches the player controls; their pause/resume toggle is reported to the statue listener.
	 */
	public void setController() {
		controller = new PauseResumeController(this, context);
		mVV.setMediaController(controller);
	}

	public VideoView getVideoView() {
		return this.mVV;
	}

	/**
	 * Keeps the owning SuperVideoView so the toggle can read its statueListener. The superclass
	 * toggle runs first, then the listener, which is skipped while it is null.
	 */
	public static class PauseResumeController extends MediaController {

		final SuperVideoView videoView;

		public PauseResumeController(SuperVideoView videoView, Context context) {
			super(context);
			this.videoView = videoView;
		}

		public void doPauseResume() {
			super.doPauseResume();
			if (this.videoView.statueListener != null) {
				this.videoView.statueListener.onPauseResume();
			}
		}
	}

	/**
	 * Notified when playback is paused or resumed.
	 */
	public interface OnVideoStatueListener {
		public void onPauseResume();
	}
}
