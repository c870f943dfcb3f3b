package com.renlerio.lol.ui.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends BaseActivity {

	private String title;
	private String url;
	private WebView webView;
	private String tag = "MyWebActivity";

	private boolean flag = false;

	boolean showBack = true, canShare;

	ProgressDialog progressDialog4;

	final String[] lolboxActions = new String[] { "lolboxAction=toZBDetail",
			"lolboxAction=toHeroDetail" };
	
	ArrayMap<String, String> headers = new ArrayMap<String, String>(1);

	long backInterval = 2000L;
	long lastBackTime = 0L;

	@Override
	protected final void handleNavigation(int nav) {
		switch (nav) {
		case 1:
			if (webView.canGoBack()) {
				lastBackTime = 0;
				webView.goBack();
			} else {
				finish();
			}
			break;
		case 0:
			if (canShare) {
				View v = this.findViewById(R.id.lol_btn_menu);
				if (shareMenu.isShowing()) {
					shareMenu.dismiss();
				} else {
					shareMenu.showAsDropDown(v);
				}
			}
			break;
		}
	}

	OnekeyShare oneKeyShare;
	PopupWindow shareMenu, tougaoMenu;
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		showBack = intent.getBooleanExtra("back", true);
		canShare = intent.getBooleanExtra("canShare", true);
		super.onCreate(savedInstanceState);
		this.initSimpleLayout(R.layout.activity_common_tse_webbrowser);
		webView = (WebView) findViewById(R.id.wv_fragment_common);
		webView = (WebView) findViewById(R.id.wv_fragment_common);
		// 支持javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);// 不可缩放
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置Web视图
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new OpenDetail(this), "lolbox");
		webView.setWebViewClient(new MyWebActivity$1(this));

		headers.put("Dw-Ua", "lolbox&2.1.0-59&ios8.1&App Store");
		webView.loadUrl(url, headers);
		if (canShare) {
			this.setTitleBarTexts(showBack ? "返回" : null, title, "---");
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View jsMenu = inflater.inflate(R.layout.popup_js_menu, null);
			Button sa = (Button) jsMenu.findViewById(R.id.btn_menu_1);
			Button sa2 = (Button) jsMenu.findViewById(R.id.btn_menu_2);
			sa.setText("分享");
			sa2.setText("截图");
			shareMenu = new PopupWindow(jsMenu, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			shareMenu.setFocusable(true);
			shareMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.layer_popup_window));
			shareMenu.setOutsideTouchable(true);
			View.OnClickListener shareClickListener = new MyWebActivity$2(this);
			sa.setOnClickListener(shareClickListener);
			sa2.setOnClickListener(shareClickListener);

			// 投稿菜单
			View tougao = inflater.inflate(R.layout.popup_share_menu, null);
			TextView tougaoText = (TextView) tougao.findViewById(R.id.tv_text);
			TextView tougaoQzone = (TextView) tougao.findViewById(R.id.tv_qzone);
			TextView tougaoWeibo = (TextView) tougao.findViewById(R.id.tv_weibo);
			TextView tougaoFriend = (TextView) tougao.findViewById(R.id.tv_wx);
			tougaoMenu = new PopupWindow(tougao, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			tougaoMenu.setFocusable(true);
			tougaoMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.layer_popup_window));
			tougaoMenu.setOutsideTouchable(true);
			View.OnClickListener shareListener = new MyWebActivity$3(this);
			tougaoText.setOnClickListener(shareListener);
			tougaoWeibo.setOnClickListener(shareListener);
			tougaoQzone.setOnClickListener(shareListener);
			tougaoFriend.setOnClickListener(shareListener);
		} else {
			this.setTitleBarTexts(showBack ? "返回" : null, title, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
		return false;
	}

}
