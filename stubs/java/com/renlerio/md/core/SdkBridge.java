/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renlerio.md.IAdWallAwardPointsNotifier;
import com.renlerio.md.IAdWallEarnPointsNotifier;
import com.renlerio.md.IAdWallGetPointsNotifier;
import com.renlerio.md.IAdWallRequestAdSourceNotifier;
import com.renlerio.md.IAdWallShowAppsNotifier;
import com.renlerio.md.IAdWallSpendPointsNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer-wall operations. With no SDK behind them, each request fails: its notifier gets the
 * failure callback and the call returns false. No offer is shown and no point is earned.
 */
public class SdkBridge {
	private static final String NO_AD = "No ad: the offer-wall SDK is absent";
	private static final SdkBridge instance = new SdkBridge();

	public static SdkBridge getInstance() {
		return instance;
	}

	public Boolean awardPoints(int points, IAdWallAwardPointsNotifier callback) {
		if (callback != null) {
			callback.onFailAwardPoints();
		}
		return Boolean.FALSE;
	}

	public Boolean getPoints(IAdWallGetPointsNotifier callback) {
		if (callback != null) {
			callback.onFailReceivePoints();
		}
		return Boolean.FALSE;
	}

	public Boolean spendPoints(int points, IAdWallSpendPointsNotifier callback) {
		if (callback != null) {
			callback.onFailSpendPoints();
		}
		return Boolean.FALSE;
	}

	public Boolean requestAdSource(IAdWallRequestAdSourceNotifier callback) {
		if (callback != null) {
			callback.onFailedGetAdSource(NO_AD);
		}
		return Boolean.FALSE;
	}

	public Boolean requestAdSourceList(IAdWallRequestAdSourceNotifier callback) {
		return requestAdSource(callback);
	}

	public Boolean requestAdEffect(String adId) {
		return Boolean.FALSE;
	}

	public Boolean requestAppSignInEffect(String adId) {
		return Boolean.FALSE;
	}

	public Boolean requestAdWallToggle() {
		return Boolean.FALSE;
	}

	/**
	 * No sign-in offers.
	 */
	public List requestAppSignInList() {
		return new ArrayList();
	}

	/**
	 * No points unit is named without the SDK.
	 */
	public String requestCreditTitle() {
		return null;
	}

	/**
	 * No offer list to show; the notifier's show and dismiss are never called.
	 */
	public Boolean showAppOffers(IAdWallShowAppsNotifier callback) {
		return Boolean.FALSE;
	}

	public Boolean showAppOffersNoScore(IAdWallShowAppsNotifier callback) {
		return Boolean.FALSE;
	}

	/**
	 * The settings and calls below have nothing to reach: no points are earned, no page shown.
	 */
	public void init(Context context, String publisherId, String appId, Boolean debug) {
	}

	public void setEarnPointsListener(IAdWallEarnPointsNotifier callback) {
	}

	public void setPort(Integer port) {
	}

	public void setSdkVersion(String version) {
	}

	public void setUserActivity(Context context, String websiteUrl) {
	}

	public void setUserParam(String userParam) {
	}

	public void showFeedback() {
	}

	/**
	 * The wall host has no wall to show, so it closes at once.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		activity.finish();
	}

	public void onDestroy() {
	}

	public Boolean onKeyDown(Integer keyCode, KeyEvent event) {
		return Boolean.FALSE;
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
