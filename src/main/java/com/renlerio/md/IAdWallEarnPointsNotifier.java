package com.renlerio.md;

/**
 * Registered through setEarnPointsListener. Each call carries the ad id and the points earned.
 */
public interface IAdWallEarnPointsNotifier {

	/**
	 * Each earned point will be notified here. 
	 * */
	public void onEarnPoints(String message, String adID, Integer earnedPoints);

}
