/*
 * Builds a video list row in code, with a fixed-size, center-cropped thumbnail beside a weighted
 * vertical column of title, duration and description text views. The constructor creates and
 * attaches every child, and the public fields expose those views together with the bound video and
 * a shared ImageLoader.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.YouKuVideo;

/**
 * Video list row: thumbnail on the left; title, duration and description on the right. The owner
 * binds video and fills the views.
 */
public class YouKuVideoView extends LinearLayout {
	public YouKuVideo video;
	/**
	 * Holds the Universal Image Loader singleton for the owner; this class makes no load call
	 * itself.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ImageView thumbnailView;
	public TextView titleView;
	public TextView durationView;
	public TextView descView;

	public YouKuVideoView(Context context) {
		this(context, null);
	}

	public YouKuVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels. On a density 2.0 screen, padding is (int)(8*2)=16 px and the
		// thumbnail is 240 by 136 px.
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);
		setOrientation(HORIZONTAL);
		setPadding(padding, padding, padding, padding);

		thumbnailView = new ImageView(context);
		thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbnailView, new LayoutParams((int) (120 * density), (int) (68 * density)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// A width of 0 with weight 1 gives the text column all the width left after the thumbnail
		// and margin, so long titles wrap rather than push the thumbnail aside.
		LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		textsParams.leftMargin = padding;
		addView(texts, textsParams);

		titleView = new TextView(context);
		// Sizes are in sp, so text follows the user's font scale. Title and description are capped
		// at two lines each.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleView.setMaxLines(2);
		durationView = new TextView(context);
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		descView = new TextView(context);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		descView.setMaxLines(2);
		descView.setGravity(Gravity.TOP);
		// The add order fixes the top-to-bottom order: title, then duration, then description.
		texts.addView(titleView);
		texts.addView(durationView);
		texts.addView(descView);
	}
}
