package com.renlerio.lol.ui.xiu;

import android.widget.Button;

import com.renlerio.lol.R;
import com.android.volley.Response;

/**
 * Puts topic names on the header filter buttons, pairing them by position; for example, the third
 * name goes on the third button as #name#. Each labelled button gets its index as tag and the
 * activity as click listener. Labelling stops when either the names or the buttons run out.
 */
class XiuTopicsListener implements Response.Listener<String[]>
{
	final XiuActivity activity;

	XiuTopicsListener(XiuActivity activity)
	{
		this.activity = activity;
	}

	public final void onResponse(String[] response)
	{
		if (response != null)
		{
			// Kept on the activity because topic button clicks look names up there, using the
			// button's tag.
			this.activity.topicNames = response;
			int nameCount = this.activity.topicNames.length;
			int buttonCount = this.activity.filterButtons.size();
			int index = 0;
			while (index < buttonCount)
			{
				if (index >= nameCount)
					return;
				Button button = this.activity.filterButtons.get(index);
				button.setText(String.format("#%s#", this.activity.topicNames[index]));
				button.setTextColor(this.activity.getResources().getColor(R.color.blue_text_color));
				button.setTag(Integer.valueOf(index));
				button.setOnClickListener(this.activity);
				++index;
			}
		}
	}
}
