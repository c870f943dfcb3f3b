/*
 * Inflates a user row and keeps public references to its parts for the caller to fill. The avatar
 * and more button report taps to viewListener with the row's position and a null bundle; when no
 * listener is set, taps do nothing.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.renlerio.lol.bean.BaseUser;
import com.renlerio.lol.ui.listener.OnViewListener;

public class UserItemView extends RelativeLayout implements OnClickListener {

	public BaseUser user;
	public int position;

	public RoundedImageView avatar;
	public TextView userName;
	public LinearLayoutPics picsLayout;
	public TextView timeView;
	public TextView infoView;
	public OnViewListener viewListener;
	TextView vipView;
	ImageButton moreButton;
	public int mode = 0;

	public UserItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_user_item, this);
		// Children cannot take focus, so the row itself rather than its button takes focus.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		avatar = (RoundedImageView) findViewById(R.id.media_chat_head);
		userName = (TextView) findViewById(R.id.user_item_name);
		picsLayout = (LinearLayoutPics) findViewById(R.id.user_item_pics);
		timeView = (TextView) findViewById(R.id.user_item_time);
		infoView = (TextView) findViewById(R.id.user_item_info);
		vipView = (TextView) findViewById(R.id.user_item_vip);
		moreButton = (ImageButton) findViewById(R.id.key_add);
		moreButton.setOnClickListener(this);
		avatar.setOnClickListener(this);

		// The VIP label is always drawn in red, whatever the layout sets.
		vipView.setTextColor(Color.RED);
		setBackgroundResource(R.drawable.bg_user_item);
	}

	@Override
	public void onClick(View v) {
		if (viewListener != null) {
			viewListener.onViewClick(v, position, null);
		}
	}
}
