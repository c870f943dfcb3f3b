/*
 * Supplies comment rows as CommentaryView instances with a selectable background. It records the
 * signed-in user's id once at construction, and keeps public mode and listener fields for outside
 * code to set.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.support.view.CommentaryView;

public class CommentAdapter extends LibBaseAdapter {
	public String userId;

	public int mode = 0;

	public OnViewListener listener;

	public CommentAdapter(Context context) {
		super(context, null);
		// Read only here, so a later change of signed-in user shows up only in a newly built
		// adapter.
		userId = UserManager.getInstance(context.getApplicationContext())
				.getUid();
	}

	@Override
	protected final View newView(View convertView, ViewGroup parent) {
		CommentaryView cv = new CommentaryView(context);
		cv.setBackgroundResource(R.drawable.selector_bg_item);
		return cv;
	}

	@Override
	protected final void bindView(View view, Object data) {
	}
}
