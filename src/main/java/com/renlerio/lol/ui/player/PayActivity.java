package com.renlerio.lol.ui.player;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the pay page given in the "url" extra. The page reports through a callback:// link whose
 * JSON "event" is "alertMsg" (its "msg" is shown) or "close" (the screen ends). The result is
 * RESULT_OK only when the closing report says "statue" 1; back, errors and any other report leave
 * RESULT_CANCELED, so the caller changes nothing.
 */
public class PayActivity extends BaseActivity {
	WebView wv;
	String url;

	/**
	 * Returns true when the link was a report and must not be loaded.
	 */
	final boolean handleUrl(String url) {
		if (!url.startsWith("callback://")) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(URLDecoder.decode(url.replace("callback://", ""), "UTF-8"));
			String event = json.optString("event");
			if (event.startsWith("alertMsg")) {
				showToast(json.optString("msg"));
			} else if (event.startsWith("close")) {
				setResult(json.optInt("statue") == 1 ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			showToast("链接地址错误，稍后再试");
			finish();
			return;
		}
		initSimpleLayout(R.layout.activity_web_view);
		setTitleBarTexts("返回", "支付", null);
		wv = (WebView) findViewById(R.id.wv);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog("加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!handleUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		wv.loadUrl(url);
	}
}
