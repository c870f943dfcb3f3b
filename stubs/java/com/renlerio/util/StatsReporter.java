/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.util;

import android.content.Context;

/**
 * Ad statistics. With no ad server they are only logged.
 */
public class StatsReporter {
	private static final String TAG = "StatsReporter";
	private static StatsReporter instance = null;

	private String publisherId;
	private String appVersion;

	public static synchronized StatsReporter getInstance(Context context) {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	public void setAppInfo(String publisherId, String appVersion, String channel) {
		this.publisherId = publisherId;
		this.appVersion = appVersion;
	}

	public void reportElapsed(long elapsed, String adInfo, String stat) {
		PBLog.d(TAG, "elapsed " + elapsed + " pid=" + publisherId + " appv=" + appVersion + " " + stat);
	}

	public void reportEvent(int event, String adInfo, String stat) {
		PBLog.d(TAG, "event " + event + " pid=" + publisherId + " appv=" + appVersion + " " + adInfo);
	}
}
