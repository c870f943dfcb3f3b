/*
 * A WebView that applies its own settings in both constructors. JavaScript is enabled and may open
 * windows automatically, and content access is allowed from API 11. From API 16, pages loaded from
 * file URLs are denied both universal and file-URL access.
 */
package com.renlerio.support.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SuperWebView extends WebView {
    public SuperWebView(Context context) {
        super(context);
        configureSettings();
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    /**
     * The runtime SDK_INT checks keep each call off devices older than the API level that added
     * it. The annotations only silence lint for these calls.
     */
    @TargetApi(16)
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
    }
}
