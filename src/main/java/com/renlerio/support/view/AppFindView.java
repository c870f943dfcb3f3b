/*
 * A card for an app-discovery entry. The constructor styles the card and inflates its content. It
 * then looks up every child view into public fields for a caller to fill from appFind, and sizes
 * the picture to the screen width. Only the user name text has a click listener.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.AppFind;
import com.renlerio.lol.manager.AppManager;

public class AppFindView extends CardView implements View.OnClickListener {

	public RoundedImageView appIconView;
	public RoundedImageView userIconView;
	public ImageView picView;
	public TextView appNameView;
	public TextView tagsView;
	public TextView likeNumView;
	public TextView timeView;
	public TextView readedNumView;
	public TextView appDesView;
	public TextView moneyNumView;
	public LinearLayoutPics certsView;
	
	public TextView userNameView;
	
	public AppFind appFind;
	public int userNameColor;
	public AppFindView(Context context) {
		super(context);
		int margin = getResources().getDimensionPixelSize(R.dimen.content_padding);
		// Radius and both elevations are twice content_padding; a padding of 8 px gives 16 px of
		// rounding and of shadow.
		setRadius(2 * margin);
		setMaxCardElevation(2 * margin);
		setCardElevation(2 * margin);
		setCardBackgroundColor(getResources().getColor(R.color.color10));

	    LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.include_app_find_banner, this);
	    appIconView = (RoundedImageView) findViewById(R.id.app_find_cover_iv);
	    userIconView = (RoundedImageView) findViewById(R.id.app_find_banner_iv);
	    picView = (ImageView) findViewById(R.id.app_find_thumb_tv);
	    appNameView = (TextView) findViewById(R.id.app_find_title_tv);
	    userNameView = (TextView) findViewById(R.id.app_find_action_tv);
	    likeNumView = (TextView) findViewById(R.id.app_find_count_tv);
	    timeView = (TextView) findViewById(R.id.app_find_time_tv);
	    appDesView = (TextView) findViewById(R.id.app_find_desc_tv);
	    tagsView = (TextView) findViewById(R.id.app_find_tag_tv);
	    readedNumView = (TextView) findViewById(R.id.app_find_views_tv);
	    moneyNumView = (TextView) findViewById(R.id.app_find_comments_tv);
	    certsView = (LinearLayoutPics) findViewById(R.id.app_find_pic_layout);

	    userNameView.setOnClickListener(this);
	    
	    int screenWidth = AppManager.getInstance().screenWidth;
	    // A stored width of 100 px or less, such as 0, keeps the layout's own picture height. At
	    // 1080 px wide the picture gets (int)(1080 * 0.4) = 432 px.
	    if(screenWidth > 100) {
	    	 int height = (int) (screenWidth * 0.4);
	    	 // Writes into the params the inflater gave the picture, so the new height applies on
	    	 // the next layout pass.
	    	 picView.getLayoutParams().height = height;
	    	 invalidate();
	    }
	    
	    userNameColor = getResources().getColor(R.color.color07);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.app_find_action_tv:
			break;
		}
	}
}
