/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.v4.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlerio.ck.AdRequest;
import com.renlerio.ck.OfferWallAd;
import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.listener.PointsChangeListener;

/**
 * Offer-wall core. Loads and shows report the failure to the listener; a show that may throw
 * throws it. No offer is ever completed, so the balance stays 0.
 */
public class OfferWallAdCore {
	private AdListener adListener = null;

	public OfferWallAdCore(OfferWallAd ad, Activity context) {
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

	public double queryPoints() {
		return 0;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void show(ViewGroup container, String userInfo) {
		NoAd.report(adListener);
	}

	public void showFloatView(Activity container, double scale, String placementId) throws PBException {
		throw NoAd.error();
	}

	/**
	 * The members below only keep offer-wall state; the balance never changes.
	 */
	public void setContext(Activity context) {
	}

	public void setPointsChangeListener(PointsChangeListener listener) {
	}

	public void setPublisherID(String publisherId) {
	}

	public void setUserInfo(String userId) {
	}
}
