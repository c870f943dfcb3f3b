/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.v4.core;

import android.app.Activity;
import android.widget.FrameLayout;

import com.renlerio.ck.AdRequest;
import com.renlerio.ck.AdView;
import com.renlerio.listener.AdListener;

/**
 * Banner core. Every load reports the failure to the listener; the content frame stays empty.
 */
public class BannerAdCore {
	private AdListener adListener = null;

	public BannerAdCore(AdView adView, Activity activity, String placementId, FrameLayout adContent) {
	}

	public void destroy() {
		adListener = null;
	}

	public boolean isReady() {
		return false;
	}

	public void loadAd(AdRequest request) {
		NoAd.report(adListener);
	}

	public void loadCacheAd() {
		NoAd.report(adListener);
	}

	public void loadInnerAd(int type) {
		NoAd.report(adListener);
	}

	public void loadPreDownAd() {
		NoAd.report(adListener);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * The settings below only shape how an ad is shown or refreshed; none ever is.
	 */
	public void setDisplayTime(int seconds) {
	}

	public void setPublisherID(String publisherId) {
	}

	public void setReceiverRegistered(boolean registered) {
	}

	public void setRequestInterval(int seconds) {
	}
}
