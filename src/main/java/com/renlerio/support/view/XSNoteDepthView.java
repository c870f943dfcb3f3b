/*
 * Renders one XSNoteDepth as a row. The constructor inflates the layout and, for view type 100,
 * pins the subject and picture to the left edge; bindNote then fills the avatar, certificates,
 * counters, text, optional picture and time. Images reload only when their URL changes, tracked
 * through the previous note's icon and a tag on the picture view. Avatar and name taps open the
 * user space screen for the bound note; other clicks on views wired to this handler go to the
 * adapter listener.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;

public class XSNoteDepthView extends RelativeLayout implements OnClickListener {
	XSNoteDepth note;
	public int position;
	ImageView avatar;
	TextView nameView;
	TextView viewNumView;
	TextView rewardNumView;
	TextView dingNumView;
	TextView timeView;
	TextView subjectView;
	TextView descView;
	LinearLayoutPics picsLayout;
	ImageView picView;
	LinearLayout bottomLayout;
	private Context context;
	private OnAdapterViewClickListener adapterClickListener;
	/**
	 * 100 puts the subject and picture at the left edge and makes bindNote place the description
	 * and bottom bar to the right of the picture; 101, the default, and any other value keep the
	 * layout's own placement.
	 */
	private int viewType;
	int padding;
	int timeColor;

	public XSNoteDepthView(Context context) {
		// Uses view type 101.
		this(context, 101);
	}

	public XSNoteDepthView(Context context, int viewType) {
		super(context, null, 0);
		this.context = context;
		this.viewType = viewType;
		// Blocks focus for the children so the row itself takes focus; their click listeners still
		// fire.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.setId(R.id.xs_note_depth_view);
		LayoutInflater.from(this.context).inflate(R.layout.view_xsnote_depth, this);
		avatar = (RoundedImageView) findViewById(R.id.depth_avatar);
		nameView = (TextView) findViewById(R.id.depth_name);

		viewNumView = (TextView) findViewById(R.id.depth_view_num);
		rewardNumView = (TextView) findViewById(R.id.depth_reward_num);
		dingNumView = (TextView) findViewById(R.id.depth_ding_num);
		timeView = (TextView) findViewById(R.id.depth_time);
		subjectView = (TextView) findViewById(R.id.depth_subject);
		descView = (TextView) findViewById(R.id.depth_desc);
		picsLayout = (LinearLayoutPics) findViewById(R.id.depth_pics);
		picView = (ImageView) findViewById(R.id.depth_pic);
		bottomLayout = (LinearLayout) findViewById(R.id.depth_bottom);

		padding = getResources().getDimensionPixelSize(R.dimen.dp_4);
		setPadding(padding, padding, padding, padding);
		avatar.setOnClickListener(this);
		nameView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		switch (viewType) {
			case 100:
				RelativeLayout.LayoutParams lp = (LayoutParams) subjectView.getLayoutParams();
				lp.addRule(ALIGN_PARENT_LEFT);
				lp = (LayoutParams) picView.getLayoutParams();
				lp.addRule(ALIGN_PARENT_LEFT);
				break;
			case 101:
			default:
				break;
		}
		timeColor = getResources().getColor(R.color.text_time);
	}

	/**
	 * tnote and its datetime must be non-null. The avatar and certificates reload only when the
	 * icon URL differs from the previous note's, and two null icons count as equal.
	 */
	public final void bindNote(XSNoteDepth tnote) {
		boolean isHeaderChanged = true;
		if (this.note != null && TextUtils.equals(this.note.ico, tnote.ico)) {
			isHeaderChanged = false;
		}
		this.note = tnote;
		if (isHeaderChanged) {
			ImageLoader.getInstance().displayImage(note.ico, avatar);
			picsLayout.setPictures(note.getCertArray());
		}
		if (this.note.isvip == 1) {
			nameView.setTextColor(Color.RED);
		} else {
			nameView.setTextColor(getResources().getColor(R.color.text_normal));
		}
		nameView.setText(this.note.username);

		// Counts above 9999 are capped on screen: 12000 shows 9999+, while 9999 shows as is.
		if (note.dingnum > 9999) {
			dingNumView.setText("9999+");
		} else {
			dingNumView.setText(String.valueOf(note.dingnum));
		}
		viewNumView.setText(String.valueOf(note.viewnum));
		rewardNumView.setText(String.valueOf(this.note.rewardNum));
		subjectView.setText(String.valueOf(note.subject));
		String url = note.pic;
		// Without a picture, the description gets 5 lines and the URL tag is cleared so a later
		// picture always loads; with a picture, it gets 3 lines.
		if (TextUtils.isEmpty(url)) {
			picView.setVisibility(View.GONE);
			picView.setTag(R.id.imgurl, null);
			descView.setMaxLines(5);
		} else {
			descView.setMaxLines(3);
			// the tag holds the url of the picture already shown
			Object picUrl = picView.getTag(R.id.imgurl);
			if (picUrl == null || !(picUrl instanceof String)) {
				picUrl = null;
			}
			picView.setVisibility(View.VISIBLE);
			// Loads only when no URL is tagged or the tagged one differs, so rebinding the same
			// picture skips the loader.
			if (TextUtils.isEmpty((String) picUrl) || !TextUtils.equals((String) picUrl, url)) {
				ImageLoader.getInstance().displayImage(url, picView);
				picView.setTag(R.id.imgurl, url);
			}
		}
		if (viewType == 100) {
			RelativeLayout.LayoutParams lp = (LayoutParams) descView.getLayoutParams();
			RelativeLayout.LayoutParams lp_info = (LayoutParams) bottomLayout.getLayoutParams();
			if (picView.getVisibility() == View.GONE) {
				// An anchor of 0 removes the RIGHT_OF rule, so the description and bottom bar move
				// back when there is no picture.
				lp.addRule(RelativeLayout.RIGHT_OF, 0);
				lp_info.addRule(RelativeLayout.RIGHT_OF, 0);
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.depth_pic);
				lp_info.addRule(RelativeLayout.RIGHT_OF, R.id.depth_pic);
			}
		}
		descView.setText(note.des);
		String textTime = note.datetime;
		// Skips the two tabs: a datetime of length 10 gives endc 12, so the colour and the 1.2x
		// size apply from index 12, covering the city or the masked label.
		int endc = textTime.length() + 2;
		String time;
		if (GlobleVar.debugMode && !TextUtils.isEmpty(note.city)) {
			time = String.format("%s\t\t%s", textTime, note.city);
		} else {
			time = textTime + "\t\t城市:**";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(time);
		ssb.setSpan(new ForegroundColorSpan(timeColor), endc, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new RelativeSizeSpan(1.2F), endc, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		timeView.setText(ssb);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// timeView, and any other view wired to this handler, falls to the default branch.
		switch (v.getId()) {
			case R.id.depth_avatar:
			case R.id.depth_name:
				intent = new Intent(getContext(), UserSpaceActivity.class);
				// The uid is passed to the user space screen as a string extra.
				intent.putExtra("uid", String.valueOf(note.uid));
				break;
			default:
				if (adapterClickListener != null) {
					adapterClickListener.onAdapterViewClick(v, position);
				}
				break;
		}
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}

	public void setAdapterViewClickListener(OnAdapterViewClickListener adapterClickListener) {
		this.adapterClickListener = adapterClickListener;
	}
}
