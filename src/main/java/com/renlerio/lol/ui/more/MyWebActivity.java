/*
 * In-app browser for a URL passed in the intent, with an optional share menu. onCreate reads the
 * extras, enables JavaScript and DOM storage, registers OpenDetail under the name "lolbox", and
 * loads the page with a custom header that PageClient sends again on every link followed in place.
 * When canShare is true, the title-bar menu toggles shareMenu. Its items take a screenshot, and
 * the first one opens tougaoMenu, which sends the image to TougaoActivity or to a ShareSDK
 * platform. Back steps through web history before finishing.
 */
package com.renlerio.lol.ui.more;

import android.view.Gravity;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.support.share.XSShare;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends BaseActivity {

	private String title;
	private String url;
	private WebView webView;
	private String tag = "MyWebActivity";

	private boolean flag = false;

	boolean showBack = true, canShare;

	ProgressDialog loadingDialog;

	/**
	 * A link whose URL contains either string opens in a new MyWebActivity instead of in place.
	 */
	final String[] lolboxActions = new String[] { "lolboxAction=toZBDetail",
			"lolboxAction=toHeroDetail" };
	
	/**
	 * Holds the one extra header sent with the first load and with every link PageClient loads in
	 * place.
	 */
	ArrayMap<String, String> headers = new ArrayMap<String, String>(1);

	long backInterval = 2000L;
	long lastBackTime = 0L;

	/**
	 * Title-bar callback. Case 1 steps back in history, or finishes when there is none. Case 0
	 * toggles shareMenu under the menu button, but only when canShare is true, because only then
	 * was shareMenu created.
	 */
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
		// The extras are read before super.onCreate; back and canShare both default to true when
		// absent.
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
		// Page script can call OpenDetail's exposed methods through the global name "lolbox".
		webView.addJavascriptInterface(new OpenDetail(this), "lolbox");
		webView.setWebViewClient(new PageClient(this));

		headers.put("Dw-Ua", "lolbox&2.1.0-59&ios8.1&App Store");
		webView.loadUrl(url, headers);
		if (canShare) {
			// The "---" right-hand text gives the title bar the menu button that handleNavigation
			// case 0 answers.
			this.setTitleBarTexts(showBack ? "返回" : null, title, "---");
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View jsMenu = inflater.inflate(R.layout.popup_js_menu, null);
			Button sa = (Button) jsMenu.findViewById(R.id.btn_menu_1);
			Button sa2 = (Button) jsMenu.findViewById(R.id.btn_menu_2);
			sa.setText("分享");
			sa2.setText("截图");
			shareMenu = new PopupWindow(jsMenu, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Focusable with an outside-touchable background, so a touch outside closes the popup.
			shareMenu.setFocusable(true);
			shareMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.layer_popup_window));
			shareMenu.setOutsideTouchable(true);
			View.OnClickListener shareClickListener = new ShareMenuClick(this);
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
			View.OnClickListener shareListener = new TougaoMenuClick(this);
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
		// Back key: goes back in history, or finishes on the first page. Other keys are not
		// handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Page client of MyWebActivity: a loading dialog while a page loads. Links carrying one of the
	 * lolboxActions open in a new MyWebActivity; other links load in place with the same headers.
	 */
	static class PageClient extends WebViewClient {
		final MyWebActivity activity;

		PageClient(MyWebActivity activity) {
			this.activity = activity;
		}

		/**
		 * Every URL is handled here. Returning true after view.loadUrl keeps the WebView from
		 * loading it again by itself without the headers. The new activity gets only the url, so
		 * its title is null and back and canShare take their defaults.
		 */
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
			// Shown for each page start, including redirects, and dismissed in onPageFinished.
			activity.loadingDialog = activity.showProgressDialog("正在加载...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.dismissProgressDialog();
		}
	}

	static class ShareMenuClick implements View.OnClickListener
	{
		final MyWebActivity activity;

		ShareMenuClick(MyWebActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			// A screenshot is taken on a click of either item, before the switch, so the
			// tougaoMenu actions use the latest imagePath.
			this.activity.imagePath = BitmapUtils.saveScreenshot(this.activity);
			switch (view.getId())
			{
			case R.id.btn_menu_1:
				if (this.activity.shareMenu.isShowing())
					this.activity.shareMenu.dismiss();
				this.activity.showToast("正在截图。。。");
				// Opens the contribution and share menu at the bottom of the activity's layout.
				this.activity.tougaoMenu.showAtLocation(this.activity.layout, Gravity.BOTTOM, 0, 0);
				this.activity.dismissProgressDialog();
				break;
			case R.id.btn_menu_2:
				if (this.activity.shareMenu.isShowing())
					this.activity.shareMenu.dismiss();
				if (TextUtils.isEmpty(this.activity.imagePath))
				{
					this.activity.showToast("截图失败！请稍后再试");
					break;
				}
				this.activity.showLongToast("截图成功！图片存放在内存路径：DemoApp/photo");
				break;
			default:
				break;
			}
		}
	}

	static class TougaoMenuClick implements View.OnClickListener
	{
		final MyWebActivity activity;

		TougaoMenuClick(MyWebActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.tv_text:
			{
				// An empty sid means no logged-in user: show the hint and return, which also skips
				// dismissing tougaoMenu at the end.
				if (TextUtils.isEmpty(UserManager.getInstance(this.activity).getSid()))
				{
					this.activity.showLongToast(this.activity.getResources().getString(R.string.lol_login_tougao));
					return;
				}
				Intent intent = new Intent(this.activity, TougaoActivity.class);
				intent.putExtra("photo", this.activity.imagePath);
				this.activity.startActivity(intent);
				break;
			}
			case R.id.tv_wx:
				// One OnekeyShare is created on first use and reused for all three platforms; only
				// the platform and image path change per click.
				if (this.activity.oneKeyShare == null)
				{
					this.activity.oneKeyShare = new XSShare().createOnekeyShare(true);
					this.activity.oneKeyShare.setSilent(true);
				}
				this.activity.oneKeyShare.setPlatform(WechatMoments.NAME);
				this.activity.oneKeyShare.setImagePath(this.activity.imagePath);
				this.activity.oneKeyShare.show(this.activity);
				break;
			case R.id.tv_qzone:
				if (this.activity.oneKeyShare == null)
				{
					this.activity.oneKeyShare = new XSShare().createOnekeyShare(true);
					this.activity.oneKeyShare.setSilent(true);
				}
				this.activity.oneKeyShare.setPlatform(QZone.NAME);
				this.activity.oneKeyShare.setImagePath(this.activity.imagePath);
				this.activity.oneKeyShare.show(this.activity);
				break;
			case R.id.tv_weibo:
				if (this.activity.oneKeyShare == null)
				{
					this.activity.oneKeyShare = new XSShare().createOnekeyShare(true);
					this.activity.oneKeyShare.setSilent(true);
				}
				this.activity.oneKeyShare.setPlatform(SinaWeibo.NAME);
				this.activity.oneKeyShare.setImagePath(this.activity.imagePath);
				this.activity.oneKeyShare.show(this.activity);
				break;
			default:
				break;
			}
			// Runs after every case except the not-logged-in return above.
			if (this.activity.tougaoMenu.isShowing())
				this.activity.tougaoMenu.dismiss();
		}
	}

}
