/*
 * Static entry point for the ad wall SDK. Most calls go straight to SdkBridge when SdkManager
 * reports the SDK enabled. Otherwise putTask wraps them as a PendingTask named by MethodNames and
 * stores it in TaskQueue, and the queue runs once the SDK is usable. init must come first: it
 * stores the IDs, sets the shared context that putTask checks, and loads or contacts the server
 * for the SDK. A few calls return false or null instead of queuing, and requestCreditTitle always
 * goes to the bridge.
 */
package com.renlerio.md;

import android.content.Context;

import com.renlerio.md.config.MethodNames;
import com.renlerio.md.config.SdkConfig;
import com.renlerio.md.config.SdkInfo;
import com.renlerio.md.config.SdkPreferences;
import com.renlerio.md.core.ContextHolder;
import com.renlerio.md.core.SdkBridge;
import com.renlerio.md.core.SdkManager;
import com.renlerio.md.task.PendingTask;
import com.renlerio.md.task.TaskQueue;
import com.renlerio.md.util.ConnectionState;
import com.renlerio.md.util.ContextUtil;

import java.util.List;

public class AdWall {

	/**
	 * When queued, true only means the task was accepted, not that points were awarded; points is
	 * boxed to pass as an Object.
	 */
	public static boolean awardPoints(int points, IAdWallAwardPointsNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().awardPoints(points, callbackInterface).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().awardPointsMethod(), points, callbackInterface);
		}
	}

	/**
	 * 是否允许SDK工作
	 * */
	private static boolean enableSdkWork() {
		boolean flag = true;

		flag = SdkManager.getInstance().isSdkEnabled();

		return flag;
	}

	/**
	 * Get accumulated points.
	 * */
	public static boolean getPoints(IAdWallGetPointsNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().getPoints(callbackInterface).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().getPointsMethod(), callbackInterface, null);
		}
	}

	/**
	 * Get SDK version.
	 * */
	public static String getSdkVersion() {
		return SdkInfo.getSdkVersion();
	}

	/**
	 * Init SDK.
	 * */
	public static void init(Context context, String publisherID, String appID) {
		// The IDs are saved and the context published before SdkManager state is loaded and
		// queried by the branches below.
		SdkPreferences.savePublisherId(context, publisherID);
		SdkPreferences.saveAppId(context, appID);
		ContextHolder.getInstance().setContext(context);
		SdkManager.getInstance().load();

		// With no local SDK the bridge is not initialised here, so until it is enabled later,
		// calls fall through to putTask.
		if (!SdkManager.getInstance().hasLocalSdk()) {
			SdkManager.getInstance().connectServer();
		} else {
			// The enabled branch and the canLoadSdk branch do the same load and bridge setup; when
			// neither holds, nothing is loaded but the update check below still runs.
			if (SdkManager.getInstance().isSdkEnabled()) {
				SdkManager.getInstance().loadSdk();

				SdkBridge.getInstance().setSdkVersion(SdkInfo.getSdkVersion());
				// The bridge gets a port only when the configured one differs from 8000; otherwise
				// it keeps its own setting.
				if (SdkConfig.getPort().intValue()!=8000) {
					SdkBridge.getInstance().setPort(SdkConfig.getPort());
				}
				SdkBridge.getInstance().init(context,publisherID,appID,Boolean.valueOf(false));
			}else if (SdkManager.getInstance().canLoadSdk()) {
				SdkManager.getInstance().loadSdk();
				SdkBridge.getInstance().setSdkVersion(SdkInfo.getSdkVersion());
				if ( SdkConfig.getPort().intValue()!=8000) {
					SdkBridge.getInstance().setPort(SdkConfig.getPort());
				}
				SdkBridge.getInstance().init(context,publisherID,appID ,Boolean.valueOf(false));	
			}

			// The update check runs whether or not the SDK was loaded above.
			if (SdkManager.getInstance().needsUpdate()) {
				SdkManager.getInstance().connectServer();
			}
		}
	}

	/**
	 * The result reports only whether the context was ready; if not, nothing is queued and false
	 * is returned.
	 */
	private static boolean putTask(String method, Object startScreenCallbackInterface, Object abc) {
		boolean flag = false;

		if(ContextUtil.isReady(ContextHolder.getInstance().getContext())){
			try {
				PendingTask task = new PendingTask(method, startScreenCallbackInterface,abc);
				TaskQueue.getInstance().add(task);

				// The SDK may have become enabled since the caller checked, so the whole queue,
				// including earlier tasks, is run at once.
				if(SdkManager.getInstance().isSdkEnabled()){
					TaskQueue.getInstance().runAll();
				}else if(!ConnectionState.getInstance().isConnecting()){
					SdkManager.getInstance().connectServer();
				}
			} catch (Exception e) {


			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Request the effect of the ad with the given ID.
	 * */
	public static boolean requestAdEffect(String adID) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().requestAdEffect(adID).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().requestAdEffectMethod(), adID, null);
		}
	}

	/**
	 * Request the ad source.
	 * */
	public static boolean requestAdSource(IAdWallRequestAdSourceNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().requestAdSource(callbackInterface).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().requestAdSourceMethod(), callbackInterface, null);
		}
	}

	/**
	 * Request the ad source list.
	 * */
	public static boolean requestAdSourceList(IAdWallRequestAdSourceNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().requestAdSourceList(callbackInterface).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().requestAdSourceListMethod(), callbackInterface, null);
		}
	}

	/**
	 * 获取服务开关
	 * */
	public static boolean requestAdWallToggle() {
		// Nothing is queued here; with the SDK not working the toggle simply reads as false.
		if(!enableSdkWork()){
			return false;
		}else{
			return SdkBridge.getInstance().requestAdWallToggle().booleanValue();
		}
	}

	/**
	 * Request the sign-in effect of the ad with the given ID.
	 * */
	public static boolean requestAppSignInEffect(String adID) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().requestAppSignInEffect(adID).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().requestAppSignInEffectMethod(), adID, null);
		}
	}

	/**
	 * 如果目前非本地SDK工作模式，返回null	 
	 * */
	public static List requestAppSignInList(){
		if(!enableSdkWork()){
			return null;
		}else{
			return SdkBridge.getInstance().requestAppSignInList();
		}
	}

	/**
	 * 获取积分单位名称
	 * */
	public static String requestCreditTitle(){
		// There is no enabled check, so this reaches the bridge even before the SDK is loaded.
		return SdkBridge.getInstance().requestCreditTitle();
	}

	/**
	 * Sets the listener that is notified of earned points.
	 * */
	public static void setEarnPointsListener(IAdWallEarnPointsNotifier callbackInterface) {
		if(enableSdkWork()){
			SdkBridge.getInstance().setEarnPointsListener(callbackInterface);
		}else{
			putTask(MethodNames.getInstance().setEarnPointsListenerMethod(), callbackInterface, null);
		}
	}

	/**
	 * Saves the website URL and passes it on while the SDK is working.
	 * */
	public static void setUserActivity(Context context, String websiteUrl) {
		// The URL is always saved, but it is forwarded only when a context is held and the SDK is
		// enabled; otherwise it is not queued.
		SdkPreferences.saveWebsiteUrl(context, websiteUrl);
		if(ContextHolder.getInstance().getContext() != null){
			if(SdkManager.getInstance().isSdkEnabled()){
				SdkBridge.getInstance().setUserActivity(context, websiteUrl);
			}
		}
	}

	public static void setUserParam(String userParam) {
		if(enableSdkWork()){
			SdkBridge.getInstance().setUserParam(userParam);
		}else{
			putTask(MethodNames.getInstance().setUserParamMethod(), userParam, null);
		}
	}

	/**
	 * Show app list.
	 * */
	public static boolean showAppOffers(IAdWallShowAppsNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().showAppOffers(callbackInterface).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().showAppOffersMethod(), callbackInterface, null);
		}
	}

	/**
	 * Show app list without points.
	 * */
	public static boolean showAppOffersNoScore(IAdWallShowAppsNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().showAppOffersNoScore(callbackInterface).booleanValue();
		}else{
			return putTask(MethodNames.getInstance().showAppOffersNoScoreMethod(), callbackInterface, null);
		}
	}

	/**
	 * Show feedback.
	 * */
	public static void showFeedback() {
		if(enableSdkWork()){
			SdkBridge.getInstance().showFeedback();
		}else{
			// Both task arguments are null because feedback takes no input.
			putTask(MethodNames.getInstance().showFeedbackMethod(), null, null);
		}
	}


	public static boolean spendPoints(int points, IAdWallSpendPointsNotifier callbackInterface) {
		if(enableSdkWork()){
			return SdkBridge.getInstance().spendPoints(points, callbackInterface).booleanValue();
		}else{
			// This mirrors awardPoints: the points go first and the callback second when queued.
			return putTask(MethodNames.getInstance().spendPointsMethod(), points, callbackInterface);
		}
	}
}
