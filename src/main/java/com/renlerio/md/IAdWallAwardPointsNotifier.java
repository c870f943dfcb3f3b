package com.renlerio.md;

/**
 * Callback for awardPoints. On success, balance is what remains afterwards.
 */
public interface IAdWallAwardPointsNotifier {

	/**
	 * 奖励点数成功
	 * @param message:消息
	 * @param balance：剩余余额
	 * */
	public void onAwardPoints(String message,Integer balance);

	/**
	 * 奖励点数失败
	 * */
	public void onFailAwardPoints();
}
