/*
 * Builds in code a vertical pair, an image over a single-line text, with both exposed as public
 * fields for the owner to fill.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An image with a line of text under it, both centred.
 */
public class ImageViewWithText extends LinearLayout {
	public ImageView imageView;
	public TextView textView;

	public ImageViewWithText(Context context) {
		this(context, null);
	}

	public ImageViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		imageView = new ImageView(context);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Kept to one line, so a long label never adds height.
		textView.setSingleLine();
		// Both children wrap their content and sit centred through the layout's horizontal
		// gravity.
		addView(imageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
