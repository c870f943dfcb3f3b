/*
 * Shows fight members as FightMemberView rows, handing each member and one shared image loader to
 * the view's setData so the view fills itself.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.FightMember;
import com.renlerio.support.view.FightMemberView;

public class FightMemberAdapter extends LibBaseAdapter {
	private ImageLoader imageLoader;

	public FightMemberAdapter(Context context) {
		super(context, null);
		// The singleton loader is fetched once and reused for every row.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected final View newView(View convertView, ViewGroup parent) {
		FightMemberView vw = new FightMemberView(context);
		return vw;
	}

	@Override
	protected final void bindView(View view, Object data) {
		FightMember member = (FightMember) data;
		// A null item leaves the row showing the member it was last bound to.
		if (member == null) {
			return;
		}
		FightMemberView memberView = (FightMemberView) view;
		memberView.setData(member, imageLoader);
	}
}
