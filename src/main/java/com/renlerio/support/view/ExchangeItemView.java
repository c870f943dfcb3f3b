/*
 * Tile with an image and a text from view_exchange_item, bound through ButterKnife and drawn on
 * the bg_exchange_item background.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;

public class ExchangeItemView extends RelativeLayout {
	@InjectView(R.id.view_exchange_item_iv)
	public ImageView iv;
	@InjectView(R.id.view_exchange_item_tv)
	public TextView tv;
	int padding;

	public ExchangeItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_exchange_item, this);
		ButterKnife.inject(this);
		setBackgroundResource(R.drawable.bg_exchange_item);
		// With p as dp_6, the sides get p, top and bottom p/2, and the minimum height is 8p, which
		// is 48dp.
		padding = getResources().getDimensionPixelSize(R.dimen.dp_6);
		setPadding(padding, padding / 2, padding, padding / 2);
		setMinimumHeight(padding * 8);
	}
}
