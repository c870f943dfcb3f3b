package com.renlerio.md;

/**
 * Callback for spendPoints. On success, balance is what remains after spending.
 */
public interface IAdWallSpendPointsNotifier {

	/**
	 * @param message:消息
	 * @param balance：剩余余额
	 * 成功花费点数
	 * */
	public void onSpendPoints(String message,Integer balance);

	/**
	 * 花费点数失败
	 * */
	public void onFailSpendPoints();
}
