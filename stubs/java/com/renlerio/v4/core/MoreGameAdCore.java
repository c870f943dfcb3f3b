/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.v4.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlerio.ck.AdRequest;
import com.renlerio.ck.MoreGameAd;
import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;

/**
 * More-games core. Loads and shows report the failure to the listener; a show that may throw
 * throws it.
 */
public class MoreGameAdCore {
	private AdListener adListener = null;

	public MoreGameAdCore(MoreGameAd ad, Activity context) {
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

	public void moregameFromBanner(Activity from) throws PBException {
		throw NoAd.error();
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void show(ViewGroup container, String userInfo) {
		NoAd.report(adListener);
	}

	public void showActivity(Activity target, String userInfo) {
		NoAd.report(adListener);
	}

	public void showFloatView(Activity container, double scale, String placementId) throws PBException {
		throw NoAd.error();
	}

	/**
	 * The members below only keep ad state; there is none.
	 */
	public void resetReady() {
	}

	public void setContext(Activity context) {
	}

	public void setPublisherID(String publisherId) {
	}

	public void setSourceFrom(int sourceFrom) {
	}

	public void updateBtnState() {
	}
}
