/*
 * Builds one list row as a RelativeLayout. It inflates the item layout into itself and keeps
 * direct references to the icon, title, score, time and favourite button. Taps on the favourite
 * button go to itemClickListener together with the adapter, the bound game and its position.
 * Callers assign itemClickListener, adapter and game after construction, and a tap is dropped
 * while the listener or adapter is unset.
 */
package com.renlerio.lol.ui.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

/**
 * 显示单个列的布局
 */
public class GameItemView extends RelativeLayout implements View.OnClickListener {

	public ImageView iconView;
	public TextView titleView;
	public TextView scoreView;
	public TextView timeView;
	public Button favButton;
	
	private int padding;
	public XSItemViewClickListener itemClickListener;
	public Game game;
	public Adapter adapter;
	private Context context;
	
	public GameItemView(Context context) {
		this(context, (byte) 0);
	}

	private GameItemView(Context context, byte flag) {
		super(context, null, 0);
		this.context = context;
		padding = getResources().getDimensionPixelSize(R.dimen.space_normal);
		setPadding(padding, padding, padding, padding);
		setBackgroundResource(R.drawable.ic_bg_default1);

		// Descendants cannot take focus, so the inner button does not take focus away from the row
		// inside its list.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		LayoutInflater mInflater = LayoutInflater.from(this.context);
		// Inflating with this view as the parent attaches the layout's children here, and the
		// findViewById calls below depend on that.
		mInflater.inflate(R.layout.re_game_item, this);

		titleView = (TextView) this.findViewById(R.id.item_title);
		scoreView = (TextView) this.findViewById(R.id.item_bottem_desc);
		timeView = (TextView) this.findViewById(R.id.item_desc);
		iconView = (ImageView) this.findViewById(R.id.item_icon);
		favButton = (Button) this.findViewById(R.id.item_btn_fav);

		scoreView.setTextColor(Color.parseColor("#FDDA01"));
		scoreView.setTextSize(12);

		favButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// game is read without a check, so it must be set before the button can be tapped.
		if (itemClickListener != null && adapter != null)
			itemClickListener.onItemViewClick(adapter, v, game, game.position);
	}

}
