package com.renlerio.support.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose clickable spans take the taps that land on them; a tap anywhere else is an
 * ordinary click on the view, so a row can have both links and its own click listener.
 */
public class LinkTextView extends TextView {

	public LinkTextView(Context context) {
		this(context, null);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		CharSequence text = getText();
		Layout layout = getLayout();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && text instanceof Spanned
				&& layout != null) {
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
			if (links.length > 0 && x <= layout.getLineRight(line)) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(this);
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
