/*
 * Row for one fight member with avatar, name, info and tag views and dp_10 padding on every side.
 * setData stores the member and an ImageLoader and shows the name. A tap on the avatar opens
 * UserSpaceActivity for member.uid, so setData has to run before the avatar can be tapped.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.FightMember;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;

import java.util.ArrayList;

public class FightMemberView extends RelativeLayout implements View.OnClickListener {

	ArrayList<ImageView> avatars = new ArrayList<ImageView>(8);
	public FightMember member;
	public ImageLoader imageLoader;
	public TextView nameView, infoView, tagView;
	public ImageView avatarView;
	public SpannableStringBuilder text;
	private Context context;
	LinearLayout extraLayout;
	int padding;

	public FightMemberView(Context context) {
		super(context, null, 0);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.view_fight_member, this);
		avatarView = (ImageView) findViewById(R.id.fight_member_iv_avatar);
		nameView = (TextView) findViewById(R.id.fight_member_tv_name);
		infoView = (TextView) findViewById(R.id.fight_member_tv_info);
		tagView = (TextView) findViewById(R.id.fight_member_tv_tag);
		extraLayout = (LinearLayout) findViewById(R.id.fight_member_ll_extra);

		// Only the avatar is given a click listener; taps on the rest of the row are not handled
		// by this view.
		avatarView.setOnClickListener(this);

		text = new SpannableStringBuilder();

		padding = getResources().getDimensionPixelSize(R.dimen.dp_10);

		setPadding(padding, padding, padding, padding);
	}

	/**
	 * Binds member and keeps imageLoader for the row's images; shows the member's name.
	 */
	public final void setData(FightMember member, ImageLoader imageLoader) {
		this.member = member;
		this.imageLoader = imageLoader;
		nameView.setText(member.username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fight_member_iv_avatar:
			// member.uid is read at tap time, so the profile follows whichever member was bound
			// last.
			Intent intent = new Intent(context, UserSpaceActivity.class);
			intent.putExtra("uid", member.uid);
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
