package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The "lolbox" object of the web pages: openDetail(url) opens a detail page in a new
 * MyWebActivity.
 */
public class OpenDetail {
	final Activity activity;

	public OpenDetail(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void openDetail(String url) {
		Intent intent = new Intent(activity, MyWebActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
