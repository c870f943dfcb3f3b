/*
 * The constructor inflates a picture with a check box and listens to the box. Each tap on the box
 * copies its checked state into the bound AlbumPic as 1 or 0. It then reports the view and its
 * position to clickListener when one is set. The caller sets pic and position before any tap
 * arrives.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.AlbumPic;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;

public class AlbumItemView extends RelativeLayout implements View.OnClickListener {

	public ImageView picView;
	public CheckBox choiceBox;

	public boolean selected = false;
	public int position = -1;

	public AlbumPic pic;

	public AlbumItemView(Context context) {
		super(context);

		// Children cannot take focus, so inside a list the row itself gets focus, while the check
		// box still receives taps.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.list_album_item, this);
		picView = (ImageView) findViewById(R.id.album_pic_iv);
		choiceBox = (CheckBox) findViewById(R.id.album_pic_choice_box);

		choiceBox.setOnClickListener(this);
	}

	/**
	 * @func 显示或隐藏selected按钮
	 */
	public void setChoiceVisibility(boolean visible) {
		if (visible) {
			choiceBox.setVisibility(View.VISIBLE);
		} else {
			choiceBox.setVisibility(View.GONE);
		}
	}

	public OnAdapterViewClickListener clickListener;

	/**
	 * pic must be set before the box is tapped, otherwise writing pic.checked throws
	 * NullPointerException.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_pic_choice_box:
			if (choiceBox.isChecked()) {
				pic.checked = 1;
			} else {
				pic.checked = 0;
			}
			break;

		default:
			break;
		}
		if (clickListener != null) {
			clickListener.onAdapterViewClick(v, position);
		}
	}
}
