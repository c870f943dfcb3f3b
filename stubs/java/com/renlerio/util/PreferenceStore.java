/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the ad classes keep between runs, in their own preferences file.
 */
public class PreferenceStore {
	private static final String PREFS_NAME = "renlerio_ad";

	private final SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
