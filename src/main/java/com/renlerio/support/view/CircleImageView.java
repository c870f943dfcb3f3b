/*
 * Clips all of the view's drawing, background and image alike, to a circle that onSizeChanged fits
 * to the current size.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest centred circle, background included.
 */
public class CircleImageView extends ImageView {
	final Path clip = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clip.reset();
		// Rebuilt on each size change; a 200 by 100 view gets centre (100, 50) and radius 50.
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// Save and restore confine the clip to this view.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
