/*
 * Facade over one InterstitialAdCore that every InterstitialAd instance shares through a static
 * field. The first constructor creates the core with itself as owner; each later constructor only
 * points the core at its own Activity. All other methods forward to that core, so settings, loads
 * and listeners from one instance are seen by all of them. The most recently constructed
 * instance's Activity is the context in use.
 */
package com.renlerio.ck;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.v4.core.InterstitialAdCore;

public class InterstitialAd implements AdApi {
		
	private static InterstitialAdCore sharedCore = null;
	
	public InterstitialAd(Activity context) {
		// The class lock stops two threads from both seeing null and creating two cores, and it
		// makes the context switch part of the same step.
		synchronized (InterstitialAd.class) {
			if (sharedCore == null) {
				sharedCore = new InterstitialAdCore(this, context);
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
	
	public void donotReloadAfterClose() {
		sharedCore.doNotReloadAfterClose();
	}

	public boolean isReady() {
		return sharedCore.isReady();
	}

	public void loadAd(AdRequest request) {
		sharedCore.loadAd(request);
	}

	public void setAdListener(AdListener notify) {
		sharedCore.setAdListener(notify);
	}

	public void setCloseMode(int mode) {
		sharedCore.setCloseMode(mode);
	}
	
	public void setDisplayTime(int seconds) {
		sharedCore.setDisplayTime(seconds);
	}
	
	public void setPublisherId(String publisherId) {
		sharedCore.setPublisherID(publisherId);
	}
	
	public void show(ViewGroup container, String placementId) throws PBException {
		sharedCore.show(container, placementId);
	}
	
	public void showFloatView(Activity container, double scale, String placementId) throws PBException {
		sharedCore.showFloatView(container, scale, placementId);
	}

	public void showInnerAd(Activity container) {
		sharedCore.showInnerAd(container, 4);
	}
	
	public void showPreAd(Activity container, double scale) {
		sharedCore.showPreAd(container, scale, "");
	}
}
