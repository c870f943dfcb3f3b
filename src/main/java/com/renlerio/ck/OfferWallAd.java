/*
 * Facade over one static OfferWallAdCore shared by all OfferWallAd instances. The first
 * constructor creates the core, and each later one sets the core's context to its own Activity.
 * Every method forwards to the core, so points queries, listeners, publisher id and user info are
 * shared by all instances.
 */
package com.renlerio.ck;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.listener.PointsChangeListener;
import com.renlerio.v4.core.OfferWallAdCore;

public class OfferWallAd implements AdApi {
		
	private static OfferWallAdCore sharedCore = null;
	
	public OfferWallAd(Activity context) {
		// The class lock ensures only one core is created, even when constructors run
		// concurrently.
		synchronized (OfferWallAd.class) {
			if (sharedCore == null) {
				sharedCore = new OfferWallAdCore(this, context);
			}
			sharedCore.setContext(context);
		}
	}

	public void destroy() {
		sharedCore.destroy();
	}
	
	public void dismiss() {
		sharedCore.dismiss();
	}

	public boolean isReady() {
		return sharedCore.isReady();
	}

	/**
	 * This lock is per instance, so loads through different OfferWallAd objects can still reach
	 * the shared core at the same time.
	 */
	synchronized public void loadAd(AdRequest request) {
		sharedCore.loadAd(request);
	}
	
	public double queryPoints() {
		return sharedCore.queryPoints();
	}

	public void setAdListener(AdListener notify) {
		sharedCore.setAdListener(notify);
	}
	
	public void setPointsChangeListener(PointsChangeListener notify) {
		sharedCore.setPointsChangeListener(notify);
	}
	
	public void setPublisherId(String publisherId) {
		sharedCore.setPublisherID(publisherId);
	}
	
	public void setUserInfo(String userId) {
		// The user id is stored on the shared core, so it replaces the one set through any other
		// instance.
		sharedCore.setUserInfo(userId);
	}
	
	public void show(ViewGroup container, String userInfo) {
		sharedCore.show(container, userInfo);
	}
	
	public void showFloatView(Activity container, double scale, String placementId) throws PBException {
		sharedCore.showFloatView(container, scale, placementId);
	}
}
