/*
 * Renders one comment row from a Commentary: user name, avatar, body text, like toggle, reply
 * count and a list of linked reply lines. bind fills every view and is meant to be called again
 * when a recycled row gets new data; it reloads the avatar and pictures only when the commentId
 * changes. Reply lines are LinkTextViews reused by index inside commentsLayout, and extra ones are
 * hidden rather than removed. Clicks on the avatar, name, like, count and reply lines all go to
 * onClick, which forwards them to listener with position and an optional Bundle.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.ReviewComment;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.utils.TextUrlSpan;

public class CommentaryView extends RelativeLayout implements View.OnClickListener {
	ImageView avatarView;
	TextView nameView, timeView, contentView;
	LinearLayoutPics picsLayout;
	LinearLayout commentsLayout;
	CheckedTextView likeView;
	TextView commentCountView;
	public int position;
	TextView indexView;
	Commentary commentary;
	public OnViewListener listener;
	public int normalColor, highlightColor;
	public String currentUid;
	public int loginUid;
	/**
	 * Pixel size of dp_4 and the base step for sizes: the avatar is 24 units for a head comment
	 * and 16 units otherwise.
	 */
	int unit;
	private int relatedColor;
	int replyColor;
	int tipColor;
	private Context context;

	public CommentaryView(Context context) {
		this(context, null);
	}

	private CommentaryView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;

		LayoutInflater.from(this.context).inflate(R.layout.view_commentary, this);
		avatarView = (ImageView) findViewById(R.id.iv_icon);
		picsLayout = (LinearLayoutPics) findViewById(R.id.cl_pics);
		contentView = (TextView) findViewById(R.id.cl_content);
		nameView = (TextView) findViewById(R.id.tv_user);
		timeView = (TextView) findViewById(R.id.tv_time);
		commentsLayout = (LinearLayout) findViewById(R.id.cl_comments);
		likeView = (CheckedTextView) findViewById(R.id.cl_like);
		commentCountView = (TextView) findViewById(R.id.cl_comment);
		indexView = (TextView) findViewById(R.id.cl_id);
		unit = getResources().getDimensionPixelSize(R.dimen.dp_4);
		layoutParams = new LayoutParams(unit * 10, unit * 10);
		{
			avatarView.setOnClickListener(this);
			nameView.setOnClickListener(this);
			likeView.setOnClickListener(this);
			// All four share onClick, so the like and count views can update local state before
			// listener is told.
			commentCountView.setOnClickListener(this);
		}

		Resources resources = getResources();
		normalColor = resources.getColor(R.color.text_normal);
		highlightColor = resources.getColor(R.color.comment_highlight);
		relatedColor = resources.getColor(R.color.comment_related);
		replyColor = resources.getColor(R.color.text_time);
		tipColor = resources.getColor(R.color.item_bg_normal);
	}

	/**
	 * Builds one reply line per ReviewComment and reuses existing children by index, so rebinding
	 * a recycled row adds no new views; every child of commentsLayout is cast to LinkTextView.
	 * viewMode 20 hides the whole list.
	 */
	private void refreshComments() {
		if (commentary.reviewCommentList == null //
				|| commentary.reviewCommentList.isEmpty()//
				|| viewMode == 20) {
			commentsLayout.setVisibility(GONE);
		} else {
			int i = 0;
			for (int topCount = commentary.reviewCommentList.size(); i < topCount; i++) {
				LinkTextView linkTextView = null;
				// getChildAt gives null past the last child, which is when a new line is created
				// and appended with match-parent width and wrap-content height.
				View view = commentsLayout.getChildAt(i);
				if (view == null) {
					linkTextView = new LinkTextView(getContext());
					linkTextView.setId(R.id.item_top_more_layout);
					linkTextView.setTextSize(14);
					linkTextView.setLineSpacing(1.2f, 1.2f);
					linkTextView.setBackgroundResource(R.drawable.bg_link_text);
					// Reply lines reach onClick with an id that is neither cl_like nor cl_comment,
					// so listener gets a null Bundle and can read the tags set below.
					linkTextView.setOnClickListener(this);
					commentsLayout.addView(linkTextView, -1, -2);
				} else {
					linkTextView = (LinkTextView) view;
					linkTextView.setVisibility(VISIBLE);
				}
				ReviewComment info = commentary.reviewCommentList.get(i);
				SpannableStringBuilder content = new SpannableStringBuilder();
				content.append(info.fromUserName);
				content.append("@" + info.toUserName);
				content.append(":" + info.content);
				// Start of the recipient name, just past the "@". For from "Ann" and to "Bo" the
				// text is "Ann@Bo:hi"; the sender span covers 0 to 3 and the recipient span 4 to
				// 6.
				int index = info.fromUserName.length() + 1;

				Bundle fromBundle = new Bundle();
				fromBundle.putInt("uid", info.fromUserId);
				content.setSpan(new TextUrlSpan(fromBundle), 0, info.fromUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				Bundle toBundle = new Bundle();
				toBundle.putInt("uid", info.toUserId);
				content.setSpan(new TextUrlSpan(toBundle), index, index + info.toUserName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				// LinkMovementMethod is what makes the TextUrlSpans respond to taps.
				linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
				linkTextView.setText(content);

				linkTextView.setTag(R.id.tag_id, info.id);
				linkTextView.setTag(R.id.tag_content, info.fromUserName);
			}
			// i carries on from the reply count, so children left over from a longer earlier list
			// are hidden: with 5 children and 3 replies, children 3 and 4 go GONE.
			for (int cCount = commentsLayout.getChildCount(); i < cCount; i++) {
				View view = commentsLayout.getChildAt(i);
				if (view != null) {
					view.setVisibility(GONE);
				}
			}
			commentsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shades the body with relatedColor when currentUid equals the author's uid as a string;
	 * otherwise the background is cleared to 0.
	 */
	private void setContent(String data) {
		if (!TextUtils.isEmpty(currentUid) && TextUtils.equals(currentUid, commentary.userUid + "")) {
			contentView.setBackgroundColor(relatedColor);
		} else {
			contentView.setBackgroundColor(0);
		}
		if (TextUtils.isEmpty(data)) {
			contentView.setText("");
		} else {
			// For "@Ann|hello" the "|" sits at 4 and "@Ann" is colored; as the text starts with
			// "@", index > 0 just means a "|" was found. Without one the plain text is shown.
			if (data.startsWith("@")) {
				int index = data.indexOf("|");
				if (index > 0) {
					SpannableStringBuilder builder = new SpannableStringBuilder(data);
					builder.setSpan(new ForegroundColorSpan(highlightColor), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					contentView.setText(builder);
					return;
				}
			}
			contentView.setText(data);
		}
	}

	/**
	 * Same shading as setContent but keyed on loginUid: shaded only for a logged-in uid above 0
	 * that owns the comment, or when isReply is true.
	 */
	private void setRelatedMe(boolean isReply) {
		if (loginUid > 0 && (commentary.userUid == loginUid || isReply)) {
			contentView.setBackgroundColor(relatedColor);
		} else {
			contentView.setBackgroundColor(0);
		}
	}

	/** bind data */
	public final void bind(Commentary info) {
		if (info == null) {
			return;
		}
		// True on first bind or when the row now shows a different comment; rebinding the same
		// comment keeps the avatar and pictures already shown.
		boolean refreshImage = this.commentary == null || this.commentary.commentId != info.commentId;
		this.commentary = info;
		this.nameView.setText(info.userName);
		setContent(info.content);
		this.timeView.setText(info.time);
		// A negative likeNum hides the like view entirely.
		if (this.commentary.likeNum < 0) {
			this.likeView.setVisibility(View.GONE);
		} else {
			this.likeView.setText(this.commentary.likeNum + "");
			this.likeView.setVisibility(View.VISIBLE);
		}
		// Shown 1-based; a negative position leaves the previous index text in place.
		if (position >= 0) {
			this.indexView.setText((position + 1) + "");
		}
		if (info.isVip()) {
			this.nameView.setTextColor(Color.RED);
		} else {
			this.nameView.setTextColor(getResources().getColor(R.color.text_normal));
		}
		if (this.commentary.likeStatue == 1) {
			likeView.setChecked(true);
		} else {
			likeView.setChecked(false);
		}
		// A head comment gets the larger avatar and no reply list.
		if (this.commentary.isHead) {
			avatarView.getLayoutParams().width = unit * 24;
			avatarView.getLayoutParams().height = unit * 24;
			commentsLayout.setVisibility(GONE);
		} else {
			avatarView.getLayoutParams().width = unit * 16;
			avatarView.getLayoutParams().height = unit * 16;
			refreshComments();
		}
		if (avatarView.getVisibility() == View.VISIBLE) {
			if (refreshImage && !TextUtils.isEmpty(this.commentary.userIcoURL)) {
				ImageLoader.getInstance().displayImage(this.commentary.userIcoURL, avatarView);
			} else if (refreshImage) {
				ImageLoader.getInstance().cancelDisplayTask(avatarView);
				avatarView.setImageDrawable(null);
			}
		}
		if (refreshImage) {
			this.picsLayout.setPictures(this.commentary.certList);
		}
		/** check comment number */
		if (viewMode == 20) {
			commentCountView.setVisibility(GONE);
		} else {
			// The count is the size of reviewCommentList and is hidden at zero.
			if (info.reviewCommentList == null || info.reviewCommentList.isEmpty()) {
				commentCountView.setText("0");
				commentCountView.setVisibility(View.GONE);
			} else {
				commentCountView.setText(info.reviewCommentList.size() + "");
				commentCountView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setIcoIVVisibility(int visibility) {
		avatarView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		// The like toggles locally: checking adds one to likeNum and unchecking subtracts one, so
		// 4 becomes 5 when checked, and the text is updated at once.
		switch (v.getId()) {
		case R.id.cl_like:
			likeView.toggle();
			if (likeView.isChecked()) {
				commentary.likeNum++;
			} else {
				commentary.likeNum--;
			}
			likeView.setText("" + commentary.likeNum);
			break;
		case R.id.cl_comment:
			// Only a non-head comment passes its commentId as "comment_id"; every other click
			// sends a null Bundle.
			if (!commentary.isHead) {
				bundle = new Bundle();
				bundle.putString("comment_id", commentary.commentId + "");
			}
			break;
		default:
			break;
		}
		if (listener != null) {
			listener.onViewClick(v, position, bundle);
		}
	}

	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Value 20 hides both the reply list and the reply count.
	 */
	public int viewMode;
}
