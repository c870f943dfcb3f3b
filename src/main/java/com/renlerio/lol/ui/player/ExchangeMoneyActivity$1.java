package com.renlerio.lol.ui.player;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeMoneyActivity$1 implements Response.Listener {
	final ExchangeMoneyActivity activity;

	ExchangeMoneyActivity$1(ExchangeMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		if (jsonObject != null) {

			try {
				JSONArray jsonArray = jsonObject.getJSONArray("article");
				int size = jsonArray.length();
				activity.infoText = "\n";
				for (int i = 0; i < size; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					String des = object.optString("des");
					if (!TextUtils.isEmpty(des)) {
						activity.infoText += des + "\n";
					}
					String title = object.optString("tit1");
					if (!TextUtils.isEmpty(title)) {
						if (title.contains("QQ")) {
							activity.exchangeItems.put("qq", object);
							activity.qqCoinCost = object.optInt("jinbi");
							activity.qqBtn.setText("兑换Q币(" + des + ")");
						} else if (title.contains("VIP")) {
							activity.exchangeItems.put("vip", object);
							activity.vipCoinCost = object.optInt("jinbi");
							activity.vipBtn.setText("兑换VIP(" + des + ")");
						}
					}
				}
				activity.exchangeInfoTV.setText(activity.infoText);
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast("解析数据失败，请退出重新操作");
			}
		}
	}
}
