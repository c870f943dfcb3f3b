package com.renlerio.lol.ui.xiu;

import android.widget.Button;

import com.renlerio.lol.R;
import com.android.volley.Response;

class XiuActivity$9 implements Response.Listener<String[]>
{
	final XiuActivity activity;

	XiuActivity$9(XiuActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Labels the header buttons with topic names in order and stops at the shorter of the two
	 * lists. Example: 3 names and 4 buttons leave the fourth button unchanged.
	 */
	public final void onResponse(String[] response)
	{
		if (response != null)
		{
			this.activity.topicNames = response;
			int i = this.activity.topicNames.length;
			int j = this.activity.filterButtons.size();
			int k = 0;
			while (k < j)
			{
				if (k >= i)
					return;
				Button button = (Button)this.activity.filterButtons.get(k);
				button.setText(String.format("#%s#", new Object[] { this.activity.topicNames[k] }));
				button.setTextColor(this.activity.getResources().getColor(R.color.blue_text_color));
				// The Integer tag lets checkOtherClick look up topicNames by index.
				button.setTag(Integer.valueOf(k));
				button.setOnClickListener(this.activity);
				++k;
			}
		}
	}
}
