package com.renlerio.listener;

/**
 * 本接口用于获取用户积分余额时的回调。
 * 
 */
public interface QueryPointsListener {

	/**
	 * 获取积分余额回调方法
	 * 
	 * @param pointBalance
	 *            当前积分余额
	 */
	void onGetPoints(double pointBalance);

}
