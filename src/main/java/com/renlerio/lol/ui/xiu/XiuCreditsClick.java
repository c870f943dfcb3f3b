/*
 * Dialog click handler that stores the picked index, shows its label on the filter button and
 * reloads the activity's list.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuCreditsClick implements DialogInterface.OnClickListener
{

	XiuCreditsClick(XiuActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog,
		int which) {
		// buildRequestUrl sends this only when it falls within 0 to 3.
		this.activity.creditsIndex = which;
		// which also indexes creditLabels, so the dialog items must follow that array's order.
		this.activity.btn_filter_top_period.setText(this.activity.creditLabels[which]);
		this.activity.onRefresh(this.activity.ptrListView);
	}
	final XiuActivity activity;
}
