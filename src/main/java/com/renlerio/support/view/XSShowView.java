/*
 * Builds in code a vertical card: image, an author row of avatar, name and certificate pictures, a
 * content text of up to three lines, and an action row of like, unlike and reply. The owner sets
 * note, position and the listener and fills each view through the public fields. Like and unlike
 * share one click handler that toggles the tapped view and then notifies onViewListener.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.GenericDraweeView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.OnViewListener;

/**
 * Card of one note in a two-column grid: picture, author row with certificates, text, and like,
 * unlike and reply counts. The owner binds note and fills the views. A tap on like or unlike
 * toggles it (checking one unchecks the other) and is reported to onViewListener with position.
 */
public class XSShowView extends LinearLayout implements View.OnClickListener {
	public XSNote note;
	public boolean dataChanged;
	public int position;
	public OnViewListener onViewListener;
	public String imageUrl;
	/**
	 * The constructor derives imageWidth from the screen width; imageHeight is left for the owner
	 * to set.
	 */
	public int imageWidth, imageHeight;
	public int nameColor;

	public GenericDraweeView imageView;
	public ImageView avatarView;
	public TextView nameView;
	public LinearLayoutPics certView;
	public TextView contentView;
	public CheckedTextView likeView;
	public CheckedTextView unlikeView;
	public TextView replyView;

	public XSShowView(Context context) {
		this(context, null);
	}

	public XSShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The owner reads the position tag under this id from the clicked card.
		setId(R.id.iv_xsshow_view_image);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the margin is 8 pixels, so a 1080-pixel screen gives imageWidth 540 - 16 =
		// 524.
		int margin = (int) (4 * density);
		setPadding(margin, margin, margin, margin);
		// Two columns, each card inset by its own padding.
		imageWidth = AppManager.getInstance().screenWidth / 2 - 2 * margin;

		imageView = new GenericDraweeView(context);
		// Fixed height of 64 pixels, not scaled by density.
		addView(imageView, LayoutParams.MATCH_PARENT, 64);

		LinearLayout authorRow = new LinearLayout(context);
		authorRow.setGravity(Gravity.CENTER_VERTICAL);
		authorRow.setPadding(0, margin, 0, margin);
		avatarView = new ImageView(context);
		authorRow.addView(avatarView, (int) (24 * density), (int) (24 * density));
		nameView = new TextView(context);
		nameView.setSingleLine();
		nameView.setPadding(margin, 0, margin, 0);
		authorRow.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		certView = new LinearLayoutPics(context);
		authorRow.addView(certView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(authorRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		contentView = new TextView(context);
		contentView.setMaxLines(3);
		addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout actionRow = new LinearLayout(context);
		likeView = createAction(context, R.id.iv_xsshow_view_like);
		unlikeView = createAction(context, R.id.iv_xsshow_view_unlike);
		replyView = new TextView(context);
		replyView.setGravity(Gravity.CENTER);
		// Zero width with weight 1 gives each of the three actions an equal third of the row.
		actionRow.addView(likeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		actionRow.addView(unlikeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		actionRow.addView(replyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(actionRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Read here, so it holds the name's default text colour before any binding changes it.
		nameColor = nameView.getCurrentTextColor();
	}

	/**
	 * The id lets the listener tell like from unlike, since both report through the same onClick.
	 */
	private CheckedTextView createAction(Context context, int id) {
		CheckedTextView view = new CheckedTextView(context);
		view.setId(id);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		CheckedTextView action = (CheckedTextView) v;
		// CheckedTextView does not toggle on click by itself, so the state is flipped here.
		boolean checked = !action.isChecked();
		action.setChecked(checked);
		// Only checking clears the other view; unchecking leaves it as it is, so both can end up
		// unchecked.
		if (checked) {
			(action == likeView ? unlikeView : likeView).setChecked(false);
		}
		if (onViewListener != null) {
			// The tapped view goes to the listener, which can read its id; the last argument is
			// always null here.
			onViewListener.onViewClick(v, position, null);
		}
	}
}
