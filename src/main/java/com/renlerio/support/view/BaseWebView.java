/*
 * A WebView with zoom, JavaScript and script-opened windows enabled, content access allowed from
 * API 11, file-URL cross access turned off from API 16, and plugins on. It reports every new
 * vertical scroll offset to scrollListener. The public constructor passes no listener, so a caller
 * has to assign one to the field.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 自定义的WebView
 *
 */
public class BaseWebView extends WebView {
	
	public WVScrollListener scrollListener;

	public BaseWebView(Context context) {
        this(context, (WVScrollListener) null);
    }

	private BaseWebView(Context context, WVScrollListener listener) {

	    super(context, null, 0);
	    scrollListener = listener;
		WebSettings settings = getSettings();
		settings.setSupportZoom(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setAllowContentAccess(true);
		}
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
		settings.setPluginState(WebSettings.PluginState.ON);
	}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical offset; the listener sees only that value, never the horizontal
        // position.
        if(scrollListener != null) {
            scrollListener.onScrollYChanged(t);
        }
    }

    public interface WVScrollListener {
        public void onScrollYChanged(int scrollY);
    }
}
