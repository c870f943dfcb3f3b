package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

/**
 * Applies a choice from the list type dialog: one index picks both the key XiuListRequest reads
 * and the button label. The feed then reloads from page 1.
 */
class XiuTopTypeClick implements DialogInterface.OnClickListener
{

	XiuTopTypeClick(XiuActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog,
		int which) {
		this.activity.listKey = this.activity.listKeys[which];
		
		this.activity.btn_filter_top_type.setText(this.activity.topTypeLabels[which]);
		this.activity.onRefresh(this.activity.ptrListView);
	}
	final XiuActivity activity;
}
