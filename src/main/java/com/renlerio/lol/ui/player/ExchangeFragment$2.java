package com.renlerio.lol.ui.player;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeFragment$2 implements Response.Listener {
	final ExchangeFragment fragment;

	ExchangeFragment$2(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		fragment.pullToRefreshListView.onRefreshComplete();
		if (jsonObject == null) {
			ExchangeFragment.showToast("数据错误，稍后再试");
			return;
		}
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONObject("root").getJSONArray(
					"duihuan");
		} catch (JSONException e1) {
			ExchangeFragment.showToast("数据错误，稍后再试");
			e1.printStackTrace();
			return;
		}
		fragment.showExchangeList(jsonArray);
	}
}
