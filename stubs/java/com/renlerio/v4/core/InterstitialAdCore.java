/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.v4.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlerio.ck.AdRequest;
import com.renlerio.ck.InterstitialAd;
import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;

/**
 * Interstitial core. Loads report the failure to the listener; a show that may throw throws it.
 */
public class InterstitialAdCore {
	private AdListener adListener = null;

	public InterstitialAdCore(InterstitialAd ad, Activity context) {
	}

	public void destroy() {
		adListener = null;
	}

	public void dismiss() {
	}

	public boolean isReady() {
		return false;
	}

	public void loadAd(AdRequest request) {
		NoAd.report(adListener);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void show(ViewGroup container, String placementId) throws PBException {
		throw NoAd.error();
	}

	public void showFloatView(Activity container, double scale, String placementId) throws PBException {
		throw NoAd.error();
	}

	public void showInnerAd(Activity container, int type) {
		NoAd.report(adListener);
	}

	public void showPreAd(Activity container, double scale, String placementId) {
		NoAd.report(adListener);
	}

	/**
	 * The settings below only shape how an ad is shown; none ever is.
	 */
	public void doNotReloadAfterClose() {
	}

	public void setCloseMode(int mode) {
	}

	public void setContext(Activity context) {
	}

	public void setDisplayTime(int seconds) {
	}

	public void setPublisherID(String publisherId) {
	}
}
