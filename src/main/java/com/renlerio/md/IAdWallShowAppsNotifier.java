/*
 * Listener that AdWall.showAppOffers and showAppOffersNoScore pass on to the SDK.
 */
package com.renlerio.md;

public interface IAdWallShowAppsNotifier {

	/**
	 * 应用列表展示在屏幕上时，回调此接口。
	 * */
	public void onShowApps();

	/**
	 * 应用列表关闭时，回调此接口。
	 * */
	public void onDismissApps();

}
