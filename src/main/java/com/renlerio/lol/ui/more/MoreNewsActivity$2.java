package com.renlerio.lol.ui.more;

import android.content.DialogInterface;

/**
 * "确定" of the delete dialog: removes the saved row at the long-pressed position and reloads
 * the list.
 */
class MoreNewsActivity$2 implements DialogInterface.OnClickListener {
	final MoreNewsActivity activity;
	final int position;

	MoreNewsActivity$2(MoreNewsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.newsList != null && position < activity.newsList.size()) {
			activity.newsDao.delete(activity.newsList.get(position));
		}
		dialog.dismiss();
		(new MoreNewsActivity$LoadDBData(activity)).execute();
	}
}
