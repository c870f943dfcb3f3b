/*
 * A list row that inflates the video item layout into itself and binds its child views. bind shows
 * one News entry: it sets the title, description, time and view count text, and passes the icon
 * URL to the shared ImageLoader to load into mPhotoIV.
 */
package com.renlerio.support.other;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.News;

/**
 * List row for one video item, filled by bind; position starts at 0.
 */
public class VideoItemView extends RelativeLayout {
    public News news;
	public int position = 0;
    public @InjectView(R.id.iv_video_photo) VideoImageView mPhotoIV;
    public @InjectView(R.id.tv_video_description) TextView mDesTV;
    public @InjectView(R.id.tv_video_title) TextView mTitleTV;
    public @InjectView(R.id.tv_video_time) TextView timeTV;
    public @InjectView(R.id.tv_video_number) TextView numTV;
    Context context;
    LayoutInflater inflater;
	Resources resources;
	int padding;
	final String label = "视频";
    public VideoItemView(Context context) {
        super(context);
        this.context = getContext();
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.item_video, this);
        ButterKnife.inject(this);
		resources = getResources();
		padding = resources.getDimensionPixelSize(R.dimen.default_padding_normal);
		// Top padding is twice the others. With a default padding of 8 px, the row gets 8, 16, 8,
		// 8 for left, top, right and bottom.
		this.setPadding(padding, 2*padding, padding, padding);
    }

    public final void bind(News news) {
        this.news = news;
        mTitleTV.setText(news.title);
        mDesTV.setText(news.des);
        timeTV.setText(news.datetime);
        // String.valueOf turns viewnum into text, because TextView.setText with an int argument
        // would look up a string resource instead.
        numTV.setText(String.valueOf(news.viewnum));
        ImageLoader.getInstance().displayImage(news.ico, mPhotoIV);
    }

}
