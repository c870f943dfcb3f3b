/*
 * Paints an anti-aliased red disc behind the text on each draw.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView on a filled red circle, used as a count badge.
 */
public class CircleTextView extends TextView {
	final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleTextView(Context context) {
		this(context, null);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super.onDraw so the text lands on top; the radius is half the shorter side,
		// so a 40 by 30 view gets radius 15.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
		super.onDraw(canvas);
	}
}
