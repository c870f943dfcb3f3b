package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONArray;

/**
 * Receives the server list and installs it on the activity only when created with replaceList
 * true. A null reply is ignored.
 */
class XiuServerListListener implements Response.Listener<JSONArray>
{
	final boolean replaceList;
	final XiuActivity activity;
	XiuServerListListener(XiuActivity activity, boolean replaceList)
	{
		this.activity = activity;
		this.replaceList = replaceList;
	}

	public final void onResponse(JSONArray response)
	{
		if ((response != null) && (this.replaceList))
			this.activity.setServerList(response);
	}
}
