/*
 * Shows a web page whose address comes from the "URL" intent extra, in a WebView with JavaScript
 * on and an OpenDetail object exposed to the page as "lolbox". The title bar's right button
 * toggles a small popup with share and screenshot actions. The share action opens a second,
 * full-width popup whose entries either start TougaoActivity with a fresh screenshot or hand
 * screenshotPath to the OnekeyShare dialog for one platform. Both popups and the share dialog are
 * built in onCreate and then reused for every click. The left title button steps back through web
 * history before closing the activity.
 */
package com.renlerio.lol.ui.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class PlayDetailWebActivity extends BaseActivity {
	private String url;
	private WebView webView;
	ProgressDialog loadingDialog;
	private Button menuButton;
	PopupWindow moreMenu;
	PopupWindow shareMenu;
	OnekeyShare shareDialog;
	/**
	 * Written by every click in the first popup, whichever button was pressed, and read by the
	 * three platform share cases; an empty value is treated as a failed capture.
	 */
	String screenshotPath;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_show);
		hideTitleBar();
		setTitleBarTexts("返回", "战绩详情", "---");
		webView = (WebView) findViewById(R.id.activity_show_webview);
		menuButton = (Button) findViewById(R.id.activity_title_right_button);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// Page scripts can call the OpenDetail methods under the name "lolbox".
		webView.addJavascriptInterface(new OpenDetail(this), "lolbox");
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		// Cancelable, so the user can close it with back if the page never reports finished.
		loadingDialog.setCancelable(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}
		});
		url = getIntent().getStringExtra("URL");
		// With a missing or empty extra, no page is loaded.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.actionbar_menu_layout, null);

		Button shareBtn = (Button) layout.findViewById(R.id.action_button1);
		Button screenShotBtn = (Button) layout.findViewById(R.id.action_button2);

		shareBtn.setText("分享");
		screenShotBtn.setText("截图");

		moreMenu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable, a background and outside-touchable together let a tap outside the popup close
		// it.
		moreMenu.setFocusable(true);
		moreMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_action_bar_item_background));
		moreMenu.setOutsideTouchable(true);

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured before the switch, so the share button also refreshes screenshotPath
				// before the share popup appears, and the platform entries then use that image.
				screenshotPath = BitmapUtils.saveScreenshot(PlayDetailWebActivity.this);
				switch (v.getId()) {
				case R.id.action_button1:
					if (moreMenu.isShowing())
						moreMenu.dismiss();
					showToast("正在截图。。。");
					// Anchored to the bottom of the decor view; the popup spans the full width
					// because of MATCH_PARENT below.
					shareMenu.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
					dismissProgressDialog();
					break;
				case R.id.action_button2:
					if (moreMenu.isShowing())
						moreMenu.dismiss();
					if(TextUtils.isEmpty(screenshotPath)){
						showToast("截图失败！请稍后再试");
					}else{
						showLongToast("截图成功！图片存放在内存路径：LumoApp/photo");
					}
					break;
				}
			}
		};

		shareBtn.setOnClickListener(l);
		screenShotBtn.setOnClickListener(l);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shareLayout = inflater.inflate(R.layout.share_menu_layout, null);
		TextView tougaoBtn = (TextView)shareLayout.findViewById(R.id.share_tougao_button);
		TextView qzoneShareBtn = (TextView)shareLayout.findViewById(R.id.share_qzone_button);
		TextView weiboShareBtn = (TextView)shareLayout.findViewById(R.id.share_sinaweibo_button);
		TextView wechatMomentsShareBtn = (TextView)shareLayout.findViewById(R.id.share_wechat_monents_button);
		
		shareMenu = new PopupWindow(shareLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		shareMenu.setFocusable(true);
		shareMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_action_bar_item_background));
		shareMenu.setOutsideTouchable(true);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_tougao_button:
					UserManager manager = UserManager.getInstance(PlayDetailWebActivity.this);
					// A non-empty sid counts as logged in. Otherwise only a hint is shown, and the
					// early return skips the dismiss at the end, so the share popup stays open.
					if(TextUtils.isEmpty(manager.getSid())){
						showLongToast(getResources().getString(R.string.please_login_hint));
						return;
					}
					// Takes a new screenshot here instead of reusing screenshotPath.
					String photoPath = BitmapUtils.saveScreenshot(PlayDetailWebActivity.this);
					Intent intent = new Intent(PlayDetailWebActivity.this, TougaoActivity.class);
					intent.putExtra("photo", photoPath);
					startActivity(intent);
					break;
				case R.id.share_qzone_button:
					// shareDialog is created only at the end of onCreate, and it is set before any
					// click can reach this listener.
					shareDialog.setPlatform(QZone.NAME);
					shareDialog.setImagePath(screenshotPath);
					shareDialog.show(PlayDetailWebActivity.this);
					break;
				case R.id.share_sinaweibo_button:
					shareDialog.setPlatform(SinaWeibo.NAME);
					shareDialog.setImagePath(screenshotPath);
					shareDialog.show(PlayDetailWebActivity.this);
					break;
				case R.id.share_wechat_monents_button:
					shareDialog.setPlatform(WechatMoments.NAME);
					shareDialog.setImagePath(screenshotPath);
					shareDialog.show(PlayDetailWebActivity.this);
					break;
				}
				// Every handled entry closes the popup, except the posting case when the user is
				// not logged in.
				if (shareMenu.isShowing()) {
					shareMenu.dismiss();
				}
			}
		};
		tougaoBtn.setOnClickListener(listener);
		qzoneShareBtn.setOnClickListener(listener);
		weiboShareBtn.setOnClickListener(listener);
		wechatMomentsShareBtn.setOnClickListener(listener);
		
		// The activity itself listens to the right title button; checkOtherClick below handles its
		// id.
		menuButton.setOnClickListener(this);

		XSShare xsShare = new XSShare();
		shareDialog = xsShare.createOnekeyShare(true);
	}

	/**
	 * The right title button toggles moreMenu below itself. The left button goes back one page
	 * while the WebView has history and finishes the activity only when none is left.
	 */
	@Override
	protected final void checkOtherClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_right_button:
			if (moreMenu.isShowing()) {
				moreMenu.dismiss();
			} else {
				moreMenu.showAsDropDown(v);
			}
			break;
		case R.id.activity_title_left_button:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		}
	}
}
