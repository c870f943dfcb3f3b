package com.renlerio.lol.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.manager.AppManager;

@SuppressLint("SetJavaScriptEnabled")
public class ShopActivity extends BaseActivity {


    WebView webView;
    ProgressBar progressBar;
    private String shopUrl="http://shop.example/";

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_rank_news);
        setTitleBarTexts("返回","示例商城",null);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        WebSettings settings = webView.getSettings();
        // JavaScript may open windows by itself, and plugins are turned on.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // These two setters exist only from API 16 on, so older versions skip them; they stop
        // pages loaded from file URLs from reading other files or other origins.
        if(Build.VERSION.SDK_INT>=16){
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }



            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleBarTexts(null,title,null);
            }
        });

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the link itself, whether or not an
                // activity was found.
                if (url.startsWith("xs://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The resolved activity is set as an explicit component; if nothing matches,
                    // the link is shown in a toast instead.
                    ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), PackageManager.GET_ACTIVITIES);

                    if (info != null) {
                        intent.setComponent(new ComponentName(info.packageName, info.name));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        showToast("未知的链接\n"+url);
                    }
                    return true;
                }

                // Other links fall through to the default handling, so the WebView loads them in
                // place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        AppConfig appConfig = AppManager.getInstance().getAppConfig();
        // Falls back to the default address when there is no config or its shop URL is empty.
        if (appConfig == null || TextUtils.isEmpty(appConfig.shopUrl)) {
            shopUrl="http://shop.example/";
        }else
            shopUrl=appConfig.shopUrl;
        webView.loadUrl(shopUrl);

    }
}
