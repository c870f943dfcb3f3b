/*
 * Dialog listener for the period choice. It stores the chosen period key, shows the matching label
 * on the period button, and reloads the list through onRefresh.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuPeriodClick implements DialogInterface.OnClickListener
{

	XiuPeriodClick(XiuActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog,
		int which) {
		// Parallel arrays, for example which 1 gives "7d" and "周榜".
		this.activity.period = this.activity.periodKeys[which];
		this.activity.btn_filter_top_period.setText(this.activity.periodLabels[which]);
		this.activity.onRefresh(this.activity.ptrListView);
	}
	final XiuActivity activity;
}
