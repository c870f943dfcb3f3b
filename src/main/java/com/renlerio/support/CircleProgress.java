/*
 * Custom view that draws a faint ring as the track and an opaque white arc over it, sized by the
 * clamped progress. setProgress triggers a redraw.
 */
package com.renlerio.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CircleProgress extends View {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF bounds = new RectF();
	final float stroke;
	int progress;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 3 dp in pixels, so density 2 gives 6 px.
		stroke = 3 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Subtracting the stroke keeps the centred stroke inside the smaller side. A view too
		// small for that draws nothing.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(0x44FFFFFF);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xFFFFFFFF);
		// -90 starts at twelve o'clock, so progress 25 sweeps 90 degrees.
		canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
	}
}
