/*
 * Applies a choice from the gender dialog. Indexes 0 and 1 store the label as gender and show it
 * on the button, and index 2 clears gender and restores the default text. Any other index changes
 * nothing, but the feed reloads in every case.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

/**
 * 性别筛选回调函数
 *
 */
class XiuGenderFilterClick implements DialogInterface.OnClickListener
{

	final XiuActivity activity;

	XiuGenderFilterClick(XiuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,
		int which) {
		switch (which)
	    {
	      default:
	        break;
	      case 0:
	      case 1:
	        activity.gender = activity.genderLabels[which];
	        activity.btn_filter_zibao_gender.setText(activity.genderLabels[which]);
	        break;
	      case 2:
	        activity.gender = null;
	        activity.btn_filter_zibao_gender.setText("性别");
	    }
		activity.onRefresh(activity.ptrListView);
	}
}
