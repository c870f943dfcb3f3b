package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page client of MyWebActivity: a loading dialog while a page loads. Links carrying one of the
 * lolboxActions open in a new MyWebActivity; other links load in place with the same headers.
 */
class MyWebActivity$1 extends WebViewClient {
	final MyWebActivity activity;

	MyWebActivity$1(MyWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		for (String action : activity.lolboxActions) {
			if (url.contains(action)) {
				Intent intent = new Intent(activity, MyWebActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
				return true;
			}
		}
		view.loadUrl(url, activity.headers);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressDialog4 = activity.showProgressDialog("正在加载...");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissProgressDialog();
	}
}
