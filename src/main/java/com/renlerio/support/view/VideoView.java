/*
 * Inflates the video row layout and exposes its cover image and text views as public fields for
 * the caller to fill; it sets no data and handles no clicks itself.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.Video;

public class VideoView extends RelativeLayout {
	/**
	 * Shared ImageLoader singleton, available to callers for loading the cover.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ImageView cover;
	public Video video;
	public TextView titleView;
	public TextView viewCountView;
	public TextView durationView;
	public TextView dateView;
	public TextView authorView;

	public VideoView(Context context) {
		super(context);
		LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_video, this);
		cover = (ImageView) findViewById(R.id.iv_video_photo);
		titleView = (TextView) findViewById(R.id.video_view_title);
		viewCountView = (TextView) findViewById(R.id.tv_video_description);
		durationView = (TextView) findViewById(R.id.video_view_duration);
		dateView = (TextView) findViewById(R.id.tv_video_time);
		authorView = (TextView) findViewById(R.id.video_view_author);
	}
}
