/*
 * Dialog listener for the sort choice. It stores the picked position as the sort index, shows its
 * label on the shared top type button, and reloads the list.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuSortClick implements DialogInterface.OnClickListener
{

	XiuSortClick(XiuActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog,
		int which) {
		// buildRequestUrl sends this only when it falls within 0 to 2.
		this.activity.sortIndex = which;
		this.activity.btn_filter_top_type.setText(this.activity.sortLabels[which]);
		this.activity.onRefresh(this.activity.ptrListView);
	}
	final XiuActivity activity;
}
