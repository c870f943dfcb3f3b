package com.renlerio.md;

/**
 * Outcome of an ad effect request. Success carries the points and a failure carries the ad id.
 */
public interface IAdEffectNotifier {

	/**
	 * @param description 描述
	 * @param points 点数
	 * */
	void onSuccessAdEffect(String description,Integer points);

	/**
	 * @param description 描述
	 * @param adID 广告ID
	 * */
	void onFailAdEffect(String description,String adID);
}
