/*
 * Facade over a single MoreGameAdCore that all MoreGameAd instances share through a static field.
 * The first instance creates the core, and each new instance replaces the core's context with its
 * own Activity. Every method forwards to that core, so a listener or publisher id set through one
 * instance applies to every other, including the ones made by MoreGameButton and AdActivity.
 */
package com.renlerio.ck;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.v4.core.MoreGameAdCore;

public class MoreGameAd implements AdApi {
		
	private static MoreGameAdCore sharedCore = null;
	
	public MoreGameAd(Activity context) {
		// The class lock ensures the core is created only once, even under concurrent
		// construction.
		synchronized (MoreGameAd.class) {
			if (sharedCore == null) {
				sharedCore = new MoreGameAdCore(this, context);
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
	 * This lock is on the instance, not the class, so loads through different MoreGameAd objects
	 * are not serialized against each other.
	 */
	synchronized public void loadAd(AdRequest request) {
		sharedCore.loadAd(request);
	}
	
	public void moregameFromBanner(Activity from) throws PBException {
		sharedCore.moregameFromBanner(from);
	}
	
	public void resetReady() {
		sharedCore.resetReady();
	} 

	public void setAdListener(AdListener notify) {
		sharedCore.setAdListener(notify);
	}
	
	public void setPublisherId(String publisherId) {
		if (sharedCore != null) {
			sharedCore.setPublisherID(publisherId);
		}
	}
	
	public void setSourceFrom(int sourceFrom) {
		sharedCore.setSourceFrom(sourceFrom);
	}
	
	public void show(ViewGroup container, String userInfo) {
		sharedCore.show(container, userInfo);
	}	
	
	public void showActivity(Activity target, String userInfo) {
		sharedCore.showActivity(target, userInfo);
	}
	
	public void showFloatView(Activity container, double scale, String placementId) throws PBException {
		sharedCore.showFloatView(container, scale, placementId);
	}
	
	public void updateBtnState() {
		sharedCore.updateBtnState();
	}
}
