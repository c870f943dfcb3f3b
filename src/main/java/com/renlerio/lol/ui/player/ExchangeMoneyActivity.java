/*
 * Coin exchange screen. onCreate queues a request for the exchange items, and
 * ExchangeItemsListener fills the info text from each item's "des". It also keeps the items whose
 * "tit1" mentions QQ or VIP under the keys "qq" and "vip" and labels the matching buttons. A
 * button click looks up its stored item and opens its url in WebViewActivity with "_SID_" replaced
 * by the session id. The history link opens a fixed consume-history page. The request is tagged
 * with the class name and cancelled in onStop.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币兑换
 * */
public class ExchangeMoneyActivity extends BaseActivity {

	String tag = ExchangeMoneyActivity.class.getSimpleName();
	UserManager userManager;
	private String sessionId;
	/**
	 * Keyed only by "qq" and "vip"; a key stays absent until a matching item arrives.
	 */
	ArrayMap<String, JSONObject> exchangeItems = new ArrayMap<String, JSONObject>(
			4);
	RequestQueue requestQueue;
	String infoText;
	@InjectView(R.id.exchange_info_tv)
	TextView exchangeInfoTV;
	@InjectView(R.id.qq_coin_btn)
	Button qqBtn;
	@InjectView(R.id.vip_coin_btn)
	Button vipBtn;
	int qqCoinCost;
	int vipCoinCost;

	private void openExchangeUrl(String page) {
		// Does nothing without a session, before the items have loaded, or when no item matched
		// that key; a missing "url" throws and is only logged.
		if (!TextUtils.isEmpty(sessionId)) {
			JSONObject jsonObject = exchangeItems.get(page);
			if (jsonObject != null) {
				try {
					String url = jsonObject.getString("url").replace("_SID_",
							sessionId);
					Intent intent = new Intent(ExchangeMoneyActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "金币兑换");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@OnClick({ R.id.exchange_history_tv, R.id.qq_coin_btn, R.id.vip_coin_btn })
	public void exchangeClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_history_tv: {
			Intent intent = new Intent(ExchangeMoneyActivity.this,
					WebViewActivity.class);
			intent.putExtra(
					"url",
					GlobleVar.buildSdkUrlWithParams("consume_jinbi_history?sid=",
							null) + sessionId);
			intent.putExtra("title", "历史记录");
			startActivity(intent);
		}
			break;
		case R.id.qq_coin_btn:
			openExchangeUrl("qq");
			break;
		case R.id.vip_coin_btn:
			openExchangeUrl("vip");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_exchange_money);
		setTitleBarTexts("返回", "兑换", null);
		ButterKnife.inject(this);
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		// The request is queued before the session check, so finish() below can follow a request
		// that is in flight; onStop cancels it by tag.
		String url = GlobleVar.buildIndexUrl("Portal/p_jifenqiangduihuanlist",
				true);
		BaseObjRequest request = new BaseObjRequest(url,
				new ExchangeItemsListener(this),
				new ExchangeItemsErrorListener(this));
		request.setTag(tag);
		requestQueue.add(request);
		userManager = UserManager.getInstance(getApplicationContext());
		sessionId = userManager.getSid();
		if (TextUtils.isEmpty(sessionId)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Read again on each resume, so later clicks use the current login.
		sessionId = userManager.getSid();
		super.onResume();
	}

	@Override
	protected void onStop() {
		requestQueue.cancelAll(tag);
		super.onStop();
	}

	static class ExchangeItemsListener implements Response.Listener {
		final ExchangeMoneyActivity activity;

		ExchangeItemsListener(ExchangeMoneyActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onResponse(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			if (jsonObject != null) {

				try {
					JSONArray jsonArray = jsonObject.getJSONArray("article");
					int size = jsonArray.length();
					// Starts with a newline, and each non-empty des adds a line. Two items with
					// des "A" and "B" give "\nA\nB\n".
					activity.infoText = "\n";
					for (int i = 0; i < size; i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						String des = object.optString("des");
						if (!TextUtils.isEmpty(des)) {
							activity.infoText += des + "\n";
						}
						String title = object.optString("tit1");
						if (!TextUtils.isEmpty(title)) {
							// "QQ" is tested first, so a title containing both words counts as QQ.
							// A later match for the same key replaces the earlier item and button
							// label.
							if (title.contains("QQ")) {
								activity.exchangeItems.put("qq", object);
								// optInt gives 0 when "jinbi" is absent.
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
					// A missing "article" array or a non-object element ends parsing; items
					// handled before the failure stay stored.
					activity.showToast("解析数据失败，请退出重新操作");
				}
			}
		}
	}

	static class ExchangeItemsErrorListener implements Response.ErrorListener {
		final ExchangeMoneyActivity activity;

		ExchangeItemsErrorListener(ExchangeMoneyActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onErrorResponse(VolleyError error) {
			// The buttons keep their layout text and no items are stored, so exchange clicks then
			// do nothing.
			activity.showToast("未读取到数据，请退出重新操作");
		}
	}

}
