/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.config;

import android.content.Context;

/**
 * Stores the ids and website url handed to AdWall, in the offer wall's own preferences file.
 */
public class SdkPreferences {
	private static final String PREFS_NAME = "renlerio_adwall";

	private static void save(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void saveAppId(Context context, String appId) {
		save(context, "app_id", appId);
	}

	public static void savePublisherId(Context context, String publisherId) {
		save(context, "publisher_id", publisherId);
	}

	public static void saveWebsiteUrl(Context context, String websiteUrl) {
		save(context, "website_url", websiteUrl);
	}
}
