/*
 * Renders one note as a list row: bindNote copies an XSNote into the inflated header, content,
 * picture grid, liker-avatar strip and vote counters, and it reuses child views from earlier binds
 * instead of rebuilding them. Taps on the avatar, pictures, liker avatars, vote buttons, time,
 * more button and the row itself all arrive at onClick. For vote buttons, onClick first updates
 * the bound note's like state locally, and then it hands every click to viewListener with the
 * bound position. bindNote must run before any click, since onClick reads note and position.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lib.support.roundimageview.RoundedImageView;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;

import java.util.List;

public class NoteViewSuper extends RelativeLayout implements OnClickListener {
	XSNote note;
	/**
	 * List position from the last bindNote call, passed back to viewListener with each click.
	 */
	int position;
	int normalColor;
	// user info
	ImageView userIcon;
	/**
	 * Holds AppManager's screenWidth, read once at construction.
	 */
	int appStatus;
	TextView userName;
	TextView timeView;

	ImageLoader imageLoader;

	TextView serverView;
	TextView nickNameView;
	ViewGroup.LayoutParams avatarParams;

	public OnViewListener viewListener;

	// content
	LinkTextView contentView;

	FlowLayout smallPicsLayout;
	/**
	 * 0 binds the small picture list and the short content capped at 10 lines; 1 binds the big
	 * pictures and the full detail text. It is read on every bind, so set it before calling
	 * bindNote.
	 */
	public int picType = 0;
	/**
	 * Side of each grid picture, 64 times the dp_4 dimension; liker avatars use 18 times that
	 * dimension.
	 */
	int picSize;
	TextView replyNumView;

	// like info
	CheckedTextView likeView;
	CheckedTextView unLikeView;
	ImageView cornerIcon;

	int timeColor;

	LinearLayout likeUsersLayout;
	ImageTextButton likeMoreButton;

	LinearLayoutPics certPics;
	int padSize;

	public NoteViewSuper(Context context) {
		super(context);

		// Inflated with the application context rather than the passed-in one, so the children
		// take the application theme.
		LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_note_super, this);
		setId(R.id.xsnote_comment);
		userIcon = (ImageView) findViewById(R.id.xsnote_name);
		userName = (TextView) findViewById(R.id.note_user_name);
		timeView = (TextView) findViewById(R.id.note_time);

		serverView = (TextView) findViewById(R.id.note_server);
		nickNameView = (TextView) findViewById(R.id.note_nickname);
		contentView = (LinkTextView) findViewById(R.id.note_content);
		replyNumView = (TextView) findViewById(R.id.note_reply_num);

		certPics = (LinearLayoutPics) findViewById(R.id.note_cert_pics);

		smallPicsLayout = (FlowLayout) findViewById(R.id.note_small_pics);

		likeView = (CheckedTextView) findViewById(R.id.xsnote_dinggood);
		unLikeView = (CheckedTextView) findViewById(R.id.xsnote_dingbad);
		cornerIcon = (ImageView) findViewById(R.id.note_corner_icon);

		likeUsersLayout = (LinearLayout) findViewById(R.id.note_like_users);
		likeMoreButton = (ImageTextButton) findViewById(R.id.note_like_more);

		ImageButton imageBtn = likeMoreButton.getImageBtn();
		imageBtn.setImageResource(R.drawable.ic_like_more);
		imageBtn.setBackgroundResource(R.drawable.bg_like_more_btn);
		// The more-likes image button shares this view's click handler; its click falls to
		// onClick's default case and goes straight to viewListener with a null bundle.
		imageBtn.setOnClickListener(this);

		cornerIcon.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		likeView.setOnClickListener(this);
		unLikeView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		findViewById(R.id.note_more).setOnClickListener(this);

		// Taps on the row itself also pass through onClick and reach viewListener with a null
		// bundle.
		setOnClickListener(this);

		final Resources res = getResources();
		padSize = res.getDimensionPixelSize(R.dimen.dp_4);

		normalColor = res.getColor(R.color.text_normal);
		timeColor = res.getColor(R.color.text_time);

		imageLoader = ImageLoader.getInstance();
		appStatus = AppManager.getInstance().screenWidth;
		// One params object shared by every liker avatar added in refreshLikeUsers.
		avatarParams = new ViewGroup.LayoutParams(padSize * 18, padSize * 18);
		setPadding(padSize, padSize, padSize, padSize);
		picSize = padSize * 64;
	}

	/**
	 * Fills the picture grid from the list picked by picType, reusing existing ImageViews by index
	 * and creating only the missing ones. With 3 URLs and 5 existing children, children 0 to 2 get
	 * images and are shown, while 3 and 4 are hidden and given a transparent drawable so no stale
	 * picture stays. A null or empty list hides the whole grid and leaves its children untouched.
	 */
	private void refreshPics() {
		List<String> array;
		if (picType == 0) {
			array = note.getSmallPicsUrlList();
		} else {
			array = note.getBigPicsUrlList();
		}
		if (array == null || array.isEmpty()) {
			smallPicsLayout.setVisibility(View.GONE);
			return;
		}
		int picNum = array.size();
		smallPicsLayout.setVisibility(View.VISIBLE);
		int childNum = smallPicsLayout.getChildCount();
		// RelativeLayout.LayoutParams fixed at a picSize square, used only for newly added
		// pictures.
		LayoutParams lp = new LayoutParams(picSize, picSize);
		int index = 0;

		// 初始化赋值
		for (String s : array) {
			View v = smallPicsLayout.getChildAt(index);
			ImageView picView = null;
			if (v == null) {
				picView = new ImageView(getContext());
				picView.setClickable(true);
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picView.setMinimumHeight(picSize);
				picView.setMinimumWidth(picSize);
				picView.setMaxWidth(picSize);
				picView.setMaxHeight(picSize);
				smallPicsLayout.addView(picView, lp);
				// Every grid picture gets this same id, so all their clicks reach viewListener
				// with one id and the note's position.
				picView.setId(R.id.iv_image_thumb_first);
				picView.setOnClickListener(this);
			} else {
				picView = (ImageView) v;
				picView.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(s, picView);
			index++;
		}
		// 多余视图变为空的
		if (index < childNum) {
			for (int i = index; i < childNum; i++) {
				View v = smallPicsLayout.getChildAt(i);
				if (v != null) {
					v.clearFocus();
					v.clearAnimation();
					v.setVisibility(View.GONE);
					((ImageView) v).setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
			}
		}
	}

	/**
	 * Shows one round avatar per liker, reusing avatar children by index and inserting new ones at
	 * the front, and then sets the summary control. The hiding loop is bounded by the child count
	 * minus one and hides only RoundedImageView children past the last filled index. A null or
	 * empty list hides the strip and returns before the summary is touched.
	 */
	private void refreshLikeUsers(final List<User> list) {
		new StringBuilder("note_view_").append(new Gson().toJson(list));
		if (list == null || list.isEmpty()) {
			likeUsersLayout.setVisibility(View.GONE);
			return;
		} else {
			likeUsersLayout.setVisibility(View.VISIBLE);
		}
		int childNum = likeUsersLayout.getChildCount() - 1;
		int index = 0;
		for (User user : list) {
			View v = likeUsersLayout.getChildAt(index);
			RoundedImageView avatarView = null;
			// A missing child or an ImageTextButton at this index means a new avatar must be
			// created for this user.
			if (v != null && !(v instanceof ImageTextButton)) {
				if (v instanceof RoundedImageView) {
					avatarView = (RoundedImageView) v;
					avatarView.setVisibility(View.VISIBLE);
				}
			} else {
				avatarView = new RoundedImageView(getContext());
				avatarView.setId(R.id.xs_item_liker);
				// Stores the avatar's index at creation time under tag_id.
				avatarView.setTag(R.id.tag_id, index);
				avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				avatarView.setMaxHeight(padSize * 18);
				avatarView.setMaxWidth(padSize * 18);
				avatarView.setMinimumHeight(padSize * 18);
				avatarView.setMinimumWidth(padSize * 18);
				avatarView.setOval(true);
				avatarView.setOnClickListener(this);
				likeUsersLayout.addView(avatarView, 0, avatarParams);
			}
			imageLoader.displayImage(user.ico, avatarView);
			index++;
		}

		// 多余视图变为空的
		if (index < childNum) {
			for (int i = index; i < childNum; i++) {
				View v = likeUsersLayout.getChildAt(i);
				if (v != null && v instanceof RoundedImageView) {
					v.setVisibility(View.GONE);
				}
			}
		}

		final ImageButton imageBtn = likeMoreButton.getImageBtn();
		final TextView tv = likeMoreButton.getTv();
		// More than 100 likes shows only the more image button. At 100 or fewer, the count is
		// shown as text and the button is hidden; for example, 42 likes puts 42 into the text.
		if (note.likeNum > 100) {
			tv.setVisibility(View.GONE);
			imageBtn.setVisibility(View.VISIBLE);
		} else {
			tv.setText(String.format("%s个伙伴觉得很爽", note.likeNum));
			tv.setVisibility(View.VISIBLE);
			imageBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds tnote at list position pos. The position is stored even when tnote is null; in that
	 * case nothing else changes and the previous note stays bound.
	 */
	public final void bindNote(XSNote tnote, int pos) {
		position = pos;
		new StringBuilder("noteView_").append(new Gson().toJson(tnote));
		if (tnote == null) {
			return;
		}
		// The user icon and certificates reload only when the note id changes. Pictures and like
		// users are refreshed on every bind, since the same note may come back with new data.
		if (note == null || note.noteId != tnote.noteId) {
			note = tnote;
			imageLoader.displayImage(note.userIcoUrl, userIcon);
			certPics.setPictures(note.userCertList);
		} else {
			note = tnote;
		}
		refreshPics();
		refreshLikeUsers(note.likeUserList);
		if (note.isVip()) {
			userName.setTextColor(Color.RED);
		} else {
			userName.setTextColor(normalColor);
		}
		userName.setText(note.userName);

		serverView.setText(getResources().getString(R.string.label_game_server) + ":" + note.gameServerName);
		nickNameView.setText(getResources().getString(R.string.label_game_nick) + ":" + note.gameNickName);

		contentView.setText("");
		String text = "";
		SpannableStringBuilder textSpanned = null;
		if (picType == 0) {
			contentView.setMaxLines(10);
			text = note.content;
			textSpanned = note.contentSpan;
		} else if (picType == 1) {
			contentView.setMaxLines(Integer.MAX_VALUE);
			text = note.detail;
			textSpanned = note.detailSpan;
		}
		// Spans longer than two characters are shown with LinkMovementMethod so their link spans
		// respond to taps; otherwise the movement method is cleared and the plain string is shown.
		if (textSpanned != null && textSpanned.length() > 2) {
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			contentView.setText(textSpanned);
		} else {
			contentView.clearFocus();
			contentView.setMovementMethod(null);
			contentView.setText(text);
		}

		String textTime = note.time;
		// Start of the part after the two tabs. For a time of "10:30", endc is 7, so both spans
		// cover the city text or the masked label from index 7 to the end.
		int endc = textTime.length() + 2;
		String time;
		// The real city is shown only in debug mode and only when it is non-empty; otherwise a
		// masked label is shown.
		if (GlobleVar.debugMode && !TextUtils.isEmpty(note.city)) {
			time = String.format("%s\t\t%s", textTime, note.city);
		} else {
			time = textTime + "\t\t城市:**";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(time);
		ssb.setSpan(new ForegroundColorSpan(timeColor), endc, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new RelativeSizeSpan(1.2F), endc, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		timeView.setText(ssb);

		likeView.setText(note.likeNum + "");
		unLikeView.setText(note.unLikeNum + "");
		replyNumView.setText(note.replyNum + "");
		// A like status cached in AppManager under the note id string overrides the note's own
		// status and is written back into the note.
		final Object cacheStatus = AppManager.getInstance().cache.get(note.noteId + "");
		if (cacheStatus != null && cacheStatus instanceof Integer) {
			note.likeStatus = (Integer) cacheStatus;
		}
		// 1 means liked, 0 neutral and -1 disliked; any other value leaves both checked states as
		// they were.
		if (note.likeStatus == 1) {
			likeView.setChecked(true);
			unLikeView.setChecked(false);
		} else if (note.likeStatus == 0) {
			likeView.setChecked(false);
			unLikeView.setChecked(false);
		} else if (note.likeStatus == -1) {
			likeView.setChecked(false);
			unLikeView.setChecked(true);
		}
	}

	/**
	 * A vote button changes the note only when it is not already checked. Liking from neutral adds
	 * one like; liking from disliked moves one vote from unlikes to likes, with unlikes clamped at
	 * 0. Disliking mirrors this. A non-null bundle tells the listener that a vote changed; every
	 * other click, including a tap on an already checked button, passes null.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
			case R.id.xsnote_dinggood:
				if (!likeView.isChecked()) {
					if (note.likeStatus == 0) {
						likeView.setChecked(true);
						note.likeNum = note.likeNum + 1;
					} else if (note.likeStatus == -1) {
						likeView.setChecked(true);
						unLikeView.setChecked(false);
						note.likeNum = note.likeNum + 1;
						note.unLikeNum = note.unLikeNum - 1;
						if (note.unLikeNum < 0) {
							note.unLikeNum = 0;
						}
					}
					note.likeStatus = 1;
					likeView.setText(note.likeNum + "");
					unLikeView.setText(note.unLikeNum + "");
					bundle = new Bundle();
				}
				break;
			case R.id.xsnote_dingbad:
				if (!unLikeView.isChecked()) {
					if (note.likeStatus == 0) {
						unLikeView.setChecked(true);
						note.unLikeNum = note.unLikeNum + 1;
					} else if (note.likeStatus == 1) {
						unLikeView.setChecked(true);
						likeView.setChecked(false);
						note.likeNum = note.likeNum - 1;
						note.unLikeNum = note.unLikeNum + 1;
						if (note.likeNum < 0) {
							note.likeNum = 0;
						}
					}
					note.likeStatus = -1;
					likeView.setText(note.likeNum + "");
					unLikeView.setText(note.unLikeNum + "");
					bundle = new Bundle();
				}
				break;
			default:
				break;
		}
		// viewListener is called for every click without a null check, so it must be set before
		// the view can be tapped.
		viewListener.onViewClick(v, position, bundle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
