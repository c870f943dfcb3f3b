/*
 * Builds note rows as CommentDataView instances entirely in its own getView, reusing recycled
 * rows. It reloads the avatar, certificate and picture images only when a row shows a new note id,
 * and picks which note fields fill the two text lines from the note's type_data code.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.CommentNoteData;
import com.renlerio.support.view.CommentDataView;

public class CommentDataListAdapter extends LibBaseAdapter {

	public CommentDataListAdapter(Context context) {
		super(context, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentDataView view = null;
		if (convertView == null) {
			view = new CommentDataView(context);
			view.setBackgroundResource(R.drawable.selector_bg_item);
		} else {
			view = (CommentDataView) convertView;
		}
		CommentNoteData note = (CommentNoteData) getItem(position);
		// Images are only reloaded when the view shows a different note
		if (view.note != null && view.note.id == note.id) {
			view.note = note;
		} else {
			view.note = note;
			view.certView.setPictures(view.note.certList);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(view.note.ico, view.avatar);
			// A present picture map supplies its first key as the image URL and the text aligns to
			// the top beside it; otherwise the picture is hidden and the text centres vertically.
			if (view.note.picArrayMap != null) {
				view.picIV.setVisibility(View.VISIBLE);
				imageLoader.displayImage(view.note.picArrayMap.keyAt(0), view.picIV);
				view.contentTV.setGravity(Gravity.TOP);
			} else {
				view.picIV.setVisibility(View.GONE);
				view.contentTV.setGravity(Gravity.CENTER_VERTICAL);
			}
			imageLoader.displayImage(view.note.ico, view.avatar);
		}
		view.nameTV.setText(note.username);
		view.replyTV.setText(note.datetime);
		// Only isvip equal to 1 turns the name red; any other value restores the view's own
		// colour, so a recycled row does not keep red.
		if (note.isvip == 1) {
			view.nameTV.setTextColor(Color.RED);
		} else {
			view.nameTV.setTextColor(view.textColor);
		}
		// Codes 10 to 14 each pick a pair of fields, e.g. 12 puts des in timeTV and data_content
		// in contentTV; any other code leaves both lines as they were.
		switch (view.note.type_data) {
		case 10:
			view.timeTV.setText(view.note.data_content);
			view.contentTV.setText(view.note.data_forumcontent);
			break;
		case 11:
			view.timeTV.setText(view.note.data_content);
			view.contentTV.setText(view.note.data_shenducontent);
			break;
		case 12:
			view.timeTV.setText(view.note.des);
			view.contentTV.setText(view.note.data_content);
			break;
		case 13:
			view.timeTV.setText(view.note.data_content);
			view.contentTV.setText(view.note.data_title);
			break;
		case 14:
			view.timeTV.setText(view.note.des);
			view.contentTV.setText(view.note.data_des);
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	protected final View newView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	protected final void bindView(View view, Object data) {
	}
}
