/*
 * Shows an HTML page built from a bundled template and the "content" field of a JSON string passed
 * as the "newsString" extra. onCreate parses the extra, reads movie_template.html from assets and
 * replaces the 【body】 marker with the content. It then loads the result into a WebView with
 * JavaScript enabled and hides the loading view when the page finishes. Without the extra, or if
 * it fails to parse, nothing is loaded and the loading view stays visible.
 */
package com.renlerio.lol.ui.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class MovieDetailActivity extends BaseActivity {
	private WebSettings webSettings;
	private WebView webView;
	private JSONObject newsJson;
	private String htmlTemplate;
	View loadingView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initSimpleLayout(R.layout.ac_video_detail_test);
		hideTitleBar();
		loadingView = findViewById(R.id.news_detail_loading);
		String newsString = getIntent().getStringExtra("newsString");
		if (newsString != null) {
			try {
				newsJson = new JSONObject(newsString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		webView = (WebView) findViewById(R.id.body_webview);
		webView.setBackgroundColor(Color.rgb(192, 222, 241));
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}
		});
		webView.setHapticFeedbackEnabled(false);
		// html
		InputStream newsTemplate = null;
		try {
			newsTemplate = getAssets().open("movie_template.html");
			// The template is read one byte at a time into a growable buffer that starts at 500
			// bytes. It is decoded as UTF-8 only once it is complete, so multi-byte characters are
			// never split.
			ByteArrayBuffer b = new ByteArrayBuffer(500);
			while (true) {
				int test = newsTemplate.read();
				if (test == -1) {
					break;
				}
				b.append(test);
			}
			htmlTemplate = EncodingUtils.getString(b.toByteArray(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (newsTemplate != null) {
				try {
					newsTemplate.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (newsJson != null) {
			// If the JSON has no "content" field, getString throws and body stays the raw template
			// with its marker still in place.
			String body = htmlTemplate;
			try {
				body = body.replace("【body】",
						newsJson.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The asset base URL lets relative links in the template resolve to files under
			// assets.
			webView.loadDataWithBaseURL("file:///android_asset/", body,
					"text/html", "utf-8", null);
		}
	}
	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView destroyed before super.onDestroy runs.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
}
