package com.renlerio.lol.ui.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ExchangeMoneyActivity$2 implements Response.ErrorListener {
	final ExchangeMoneyActivity activity;

	ExchangeMoneyActivity$2(ExchangeMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		activity.showToast("未读取到数据，请退出重新操作");
	}
}
