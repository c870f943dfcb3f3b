/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.util;

import android.content.Context;

/**
 * Device facts sent with ad requests. getInstance is null until init has run.
 */
public class DeviceInfo {
	private static DeviceInfo instance = null;

	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized void init(Context context, String userAgent) {
		instance = new DeviceInfo(context);
	}

	public static synchronized DeviceInfo getInstance() {
		return instance;
	}

	/**
	 * The current Configuration orientation.
	 */
	public int getOrientation() {
		return context.getResources().getConfiguration().orientation;
	}
}
