/*
 * Callback receiving the new point balance whenever points change.
 */
package com.renlerio.listener;

public interface PointsChangeListener {

	void onPointsChanged(double pointBalance);
}
