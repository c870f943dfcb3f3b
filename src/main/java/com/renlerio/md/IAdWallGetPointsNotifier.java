package com.renlerio.md;

/**
 * Callback for getPoints. On success, points is the accumulated total.
 */
public interface IAdWallGetPointsNotifier {

	/**
	 * 获取总积分失败
	 * */
	void onFailReceivePoints();

	/**
	 * 获取总积分成功
	 * @param message	消息
	 * @param points		总积分
	 * */
	void onReceivePoints(String message,Integer points);

}
