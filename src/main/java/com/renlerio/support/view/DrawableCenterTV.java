package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that centres its text together with one compound drawable. The position indexes
 * getCompoundDrawables(): 0 left, 1 top, 2 right, 3 bottom; -1 (the default) draws as a plain
 * TextView.
 */
public class DrawableCenterTV extends TextView {
	int drawablePosition = -1;

	public DrawableCenterTV(Context context) {
		this(context, null);
	}

	public DrawableCenterTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the gravity to the drawable's side, so onDraw can shift text and drawable as one block.
	 */
	public void setDrawablePosition(int position) {
		drawablePosition = position;
		switch (position) {
		case 0:
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 1:
			setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			break;
		case 2:
			setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		case 3:
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		default:
			break;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = drawablePosition >= 0 && drawablePosition < 4 ? getCompoundDrawables()[drawablePosition] : null;
		if (drawable != null) {
			int save = canvas.save();
			if (drawablePosition == 0 || drawablePosition == 2) {
				float body = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
						+ drawable.getIntrinsicWidth();
				float shift = (getWidth() - getPaddingLeft() - getPaddingRight() - body) / 2;
				canvas.translate(drawablePosition == 0 ? shift : -shift, 0);
			} else {
				float body = getLineCount() * getLineHeight() + getCompoundDrawablePadding()
						+ drawable.getIntrinsicHeight();
				float shift = (getHeight() - getPaddingTop() - getPaddingBottom() - body) / 2;
				canvas.translate(0, drawablePosition == 1 ? shift : -shift);
			}
			super.onDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.onDraw(canvas);
		}
	}
}
