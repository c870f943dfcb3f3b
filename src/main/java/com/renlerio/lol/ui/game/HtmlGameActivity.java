/*
 * Hosts a web game loaded from the "url" intent extra and lets the page start a share. The title
 * bar's type 0 action runs JavaScript that calls getinfo on the object registered as
 * jsparamsfromwebview, and getinfo opens a share panel built from the values the page passes back.
 * Type 1 closes the activity.
 */
package com.renlerio.lol.ui.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.support.other.SuperWebView;
import com.renlerio.support.share.XSShare;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class HtmlGameActivity extends BaseActivity {

    SuperWebView webView;

    public final class JSParamsFromWebView {
        final HtmlGameActivity activity;

        public JSParamsFromWebView(HtmlGameActivity htmlGameActivity) {
            this.activity = htmlGameActivity;
        }

        /** The page's game, shared as the app's other share points share: its title, and its detail, result and link as text. */
        @JavascriptInterface
        public void getinfo(String gameID, final String gameTitle, String gameIconUrl, final String gameDetail,
                final String gameResult, final String gameLink) {
            // WebView calls bridge methods off the main thread, so the share panel is built and
            // shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnekeyShare share = new XSShare().createOnekeyShare(true);
                    share.setTitle(gameTitle);
                    share.setText(gameDetail + " " + gameResult + " " + gameLink);
                    share.show(activity);
                }
            });
        }
    }

    final String jsInterfaceName = "jsparamsfromwebview";

    @Override
    protected final void handleNavigation(int type) {
        if (type == 1) {
            this.finish();
        } else if (type == 0) {
            // The identifiers in this call are resolved in the page's own script scope; no values
            // are filled in here.
            this.webView.loadUrl("javascript:window.jsparamsfromwebview.getinfo(" +
                    "gameID,gameTitle, gameIconUrl, gameDetail, gameResult, gameLink)");
        }
        // The base handler still runs after either branch.
        super.handleNavigation(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = this.getIntent();
        final String url = intent.getStringExtra("url");

        this.initSimpleLayout(R.layout.page_html_game);

        this.setTitleBarTexts("返回", "秀爽小游戏", "TEST");

        this.webView = (SuperWebView) this.findViewById(R.id.web_view);
        final WebSettings s = this.webView.getSettings();
        // Turns on the app cache with an 8 MB cap (1024 * 1024 * 8 bytes). LOAD_DEFAULT uses
        // cached pages under the normal HTTP cache rules.
        s.setAppCacheEnabled(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setAppCacheMaxSize(1024 * 1024 * 8);

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Registered before loadUrl so the object is already visible on the first page load.
        this.webView.addJavascriptInterface(new JSParamsFromWebView(this), this.jsInterfaceName);
        this.webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The views are removed from the base class's layout first, because WebView.destroy
        // expects the view to be detached from the view tree.
        this.layout.removeAllViews();
        this.webView.destroy();
        super.onDestroy();
    }
}
