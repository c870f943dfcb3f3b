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

	public RoundedImageView coverView;
	public RoundedImageView bannerView;
	public ImageView thumbIV;
	public TextView titleTV;
	public TextView tagTV;
	public TextView countTV;
	public TextView timeTV;
	public TextView viewsTV;
	public TextView descTV;
	public TextView commentsTV;
	public LinearLayoutPics picsLayout;
	
	public TextView actionTV;
	
	public AppFind appFind;
	public int textColor;
	public AppFindView(Context context) {
		super(context);
		int margin = getResources().getDimensionPixelSize(R.dimen.content_padding);
		// Corner radius, elevation and maximum elevation are all twice content_padding.
		setRadius(2 * margin);
		setMaxCardElevation(2 * margin);
		setCardElevation(2 * margin);
		setCardBackgroundColor(getResources().getColor(R.color.color10));

	    // Inflated into this card, so every lookup below searches the banner layout.
	    LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.include_app_find_banner, this);
	    coverView = (RoundedImageView) findViewById(R.id.app_find_cover_iv);
	    bannerView = (RoundedImageView) findViewById(R.id.app_find_banner_iv);
	    thumbIV = (ImageView) findViewById(R.id.app_find_thumb_tv);
	    titleTV = (TextView) findViewById(R.id.app_find_title_tv);
	    actionTV = (TextView) findViewById(R.id.app_find_action_tv);
	    countTV = (TextView) findViewById(R.id.app_find_count_tv);
	    timeTV = (TextView) findViewById(R.id.app_find_time_tv);
	    descTV = (TextView) findViewById(R.id.app_find_desc_tv);
	    tagTV = (TextView) findViewById(R.id.app_find_tag_tv);
	    viewsTV = (TextView) findViewById(R.id.app_find_views_tv);
	    commentsTV = (TextView) findViewById(R.id.app_find_comments_tv);
	    picsLayout = (LinearLayoutPics) findViewById(R.id.app_find_pic_layout);

	    // Only the action text is wired for clicks, and it is routed to onClick below.
	    actionTV.setOnClickListener(this);
	    
	    // A screen width of 100 or less is treated as unknown, and the thumbnail keeps its layout
	    // height. Otherwise the height is 40% of the width: 1080 px gives 432 px.
	    int screenWidth = AppManager.getInstance().screenWidth;
	    if(screenWidth > 100) {
	    	 int height = (int) (screenWidth * 0.4);
	    	 thumbIV.getLayoutParams().height = height;
	    	 invalidate();
	    }
	    
	    // Stored for callers that bind data. It is not applied to any view here.
	    textColor = getResources().getColor(R.color.color07);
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
