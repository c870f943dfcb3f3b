package com.renlerio.support.view;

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

/**
 * List row for one user. Clicks on the avatar and the more button are passed to viewListener with
 * this row's position.
 */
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
		LayoutInflater.from(context).inflate(2130968852, this);
		// Children cannot take focus, so the row itself stays the focus target inside a list.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		avatar = (RoundedImageView) findViewById(2131494215);
		userName = (TextView) findViewById(2131494216);
		picsLayout = (LinearLayoutPics) findViewById(2131494217);
		timeView = (TextView) findViewById(2131494218);
		infoView = (TextView) findViewById(2131494219);
		vipView = (TextView) findViewById(2131494220);
		moreButton = (ImageButton) findViewById(2131494221);
		moreButton.setOnClickListener(this);
		avatar.setOnClickListener(this);

		vipView.setTextColor(Color.RED);
		setBackgroundResource(2130837971);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks are ignored. The bundle is always null.
		if (viewListener != null) {
			viewListener.onViewClick(v, position, null);
		}
	}
}
