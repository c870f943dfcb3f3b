package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.Video;

/**
 * View holder for one video item. The caller fills the public fields after construction, and the
 * constructor only looks up the child views.
 */
public class VideoView extends RelativeLayout {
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
		// Inflated with the application context rather than the one passed in.
		LayoutInflater.from(context.getApplicationContext()).inflate(2130968853, this);
		cover = (ImageView) findViewById(2131494222);
		titleView = (TextView) findViewById(2131494223);
		viewCountView = (TextView) findViewById(2131494224);
		durationView = (TextView) findViewById(2131494225);
		dateView = (TextView) findViewById(2131494226);
		authorView = (TextView) findViewById(2131494227);
	}
}
