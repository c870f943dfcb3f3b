package com.renlerio.lol.ui.player;

import com.android.volley.Response;

import org.json.JSONObject;

class ExchangeFragment$1 implements Response.Listener {
	final ExchangeFragment fragment;

	ExchangeFragment$1(ExchangeFragment fragment) {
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
		fragment.showExchangeList(jsonObject.optJSONArray("article"));
	}
}
