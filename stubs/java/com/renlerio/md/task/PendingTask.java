/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.task;

import com.renlerio.md.IAdWallAwardPointsNotifier;
import com.renlerio.md.IAdWallEarnPointsNotifier;
import com.renlerio.md.IAdWallGetPointsNotifier;
import com.renlerio.md.IAdWallRequestAdSourceNotifier;
import com.renlerio.md.IAdWallShowAppsNotifier;
import com.renlerio.md.IAdWallSpendPointsNotifier;
import com.renlerio.md.config.MethodNames;
import com.renlerio.md.core.SdkBridge;

/**
 * An AdWall call queued while the SDK is off: the operation's name and its two arguments, in
 * AdWall's order.
 */
public class PendingTask {
	private final String method;
	private final Object arg0;
	private final Object arg1;

	public PendingTask(String method, Object arg0, Object arg1) {
		this.method = method;
		this.arg0 = arg0;
		this.arg1 = arg1;
	}

	/**
	 * Hands the call to SdkBridge under the operation it names.
	 */
	void run() {
		MethodNames names = MethodNames.getInstance();
		SdkBridge bridge = SdkBridge.getInstance();
		if (names.awardPointsMethod().equals(method)) {
			bridge.awardPoints((Integer) arg0, (IAdWallAwardPointsNotifier) arg1);
		} else if (names.getPointsMethod().equals(method)) {
			bridge.getPoints((IAdWallGetPointsNotifier) arg0);
		} else if (names.requestAdEffectMethod().equals(method)) {
			bridge.requestAdEffect((String) arg0);
		} else if (names.requestAdSourceMethod().equals(method)) {
			bridge.requestAdSource((IAdWallRequestAdSourceNotifier) arg0);
		} else if (names.requestAdSourceListMethod().equals(method)) {
			bridge.requestAdSourceList((IAdWallRequestAdSourceNotifier) arg0);
		} else if (names.requestAppSignInEffectMethod().equals(method)) {
			bridge.requestAppSignInEffect((String) arg0);
		} else if (names.setEarnPointsListenerMethod().equals(method)) {
			bridge.setEarnPointsListener((IAdWallEarnPointsNotifier) arg0);
		} else if (names.setUserParamMethod().equals(method)) {
			bridge.setUserParam((String) arg0);
		} else if (names.showAppOffersMethod().equals(method)) {
			bridge.showAppOffers((IAdWallShowAppsNotifier) arg0);
		} else if (names.showAppOffersNoScoreMethod().equals(method)) {
			bridge.showAppOffersNoScore((IAdWallShowAppsNotifier) arg0);
		} else if (names.showFeedbackMethod().equals(method)) {
			bridge.showFeedback();
		} else if (names.spendPointsMethod().equals(method)) {
			bridge.spendPoints((Integer) arg0, (IAdWallSpendPointsNotifier) arg1);
		}
	}
}
