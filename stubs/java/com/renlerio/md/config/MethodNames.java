/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.config;

/**
 * Names under which AdWall queues a call while the SDK is off. They are the names of the
 * stand-in SdkBridge's own operations, which PendingTask runs them by.
 */
public class MethodNames {
	private static final MethodNames instance = new MethodNames();

	public static MethodNames getInstance() {
		return instance;
	}

	public String awardPointsMethod() {
		return "awardPoints";
	}

	public String getPointsMethod() {
		return "getPoints";
	}

	public String requestAdEffectMethod() {
		return "requestAdEffect";
	}

	public String requestAdSourceListMethod() {
		return "requestAdSourceList";
	}

	public String requestAdSourceMethod() {
		return "requestAdSource";
	}

	public String requestAppSignInEffectMethod() {
		return "requestAppSignInEffect";
	}

	public String setEarnPointsListenerMethod() {
		return "setEarnPointsListener";
	}

	public String setUserParamMethod() {
		return "setUserParam";
	}

	public String showAppOffersMethod() {
		return "showAppOffers";
	}

	public String showAppOffersNoScoreMethod() {
		return "showAppOffersNoScore";
	}

	public String showFeedbackMethod() {
		return "showFeedback";
	}

	public String spendPointsMethod() {
		return "spendPoints";
	}
}
