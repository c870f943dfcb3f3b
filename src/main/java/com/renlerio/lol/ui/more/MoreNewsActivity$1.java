package com.renlerio.lol.ui.more;

import android.content.DialogInterface;

/**
 * "取消" of the delete dialog: closes it and keeps the saved news.
 */
class MoreNewsActivity$1 implements DialogInterface.OnClickListener {
	final MoreNewsActivity activity;

	MoreNewsActivity$1(MoreNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
