/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.util;

import android.util.Log;

/**
 * Log output of the ad classes.
 */
public class PBLog {
	private static final String TAG = "PBLog";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
