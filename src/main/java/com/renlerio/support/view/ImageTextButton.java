/*
 * A compound control that inflates a layout holding a text label and an image button. It exposes
 * both through public fields and getters so callers can style and wire them up.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.R;

public class ImageTextButton extends RelativeLayout {
	public TextView textView;
	public ImageButton imageButton;

	public ImageTextButton(Context context) {
		// Both shorter constructors chain to the three-argument one, so inflation happens exactly
		// once on every construction path.
		this(context, null, 0);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.custom_imagetext_button,
				this);
		textView = (TextView) findViewById(R.id.tab_text);
		imageButton = (ImageButton) findViewById(R.id.tab_button);
	}

	public ImageButton getImageBtn() {
		return imageButton;
	}

	public TextView getTv() {
		return textView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
