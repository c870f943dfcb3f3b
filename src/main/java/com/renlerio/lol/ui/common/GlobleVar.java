/*
 * Builds request URLs for the portal host and the SDK host, tagging them with the app key and game
 * name, and wraps device identity and default shared preferences. The app key and device id are
 * fetched once and cached in static fields; the many URL methods funnel into buildIndexUrl or
 * buildSdkUrlWithParams. buildParamUrl and buildSdkUrlWithParams, given a non-empty map, add their
 * own entries to the caller's map.
 */
package com.renlerio.lol.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GlobleVar {

	public static String gameName = "Lol";
	public static boolean debugMode = false;
	public static boolean isVip = false;
	public static boolean simpleMode = false;
	/**
	 * Both caches are filled lazily; deviceId starts as "" so the emptiness check triggers the
	 * first lookup.
	 */
	private static String appInfo,deviceId="";

	public static String buildUrl(String u) {
		return buildIndexUrl(u, false);
	}

	public static String buildUrl(String u, boolean forSafe) {
		return buildIndexUrl(u, forSafe);
	}

	/**
	 * SDK endpoint with the params as a query string (see buildSdkUrlWithParams).
	 */
	public static String buildUrl(String u, Map<String, String> params) {
		return buildSdkUrlWithParams(u, params);
	}

	public static String getUrl(String u) {
		return buildIndexUrl(u, false);
	}

	public static String getPortalUrl(String u) {
		return buildIndexUrl(u, false);
	}

	public static String buildPortalUrl(String u, boolean forSafe) {
		return buildIndexUrl(u, forSafe);
	}

	public static String getVideoUrl(String u) {
		return buildIndexUrl(u, true);
	}

	public static String getApiUrl(String u) {
		return buildSdkUrlWithParams(u, null);
	}

	public static String getApiUrl(String u, Map<String, String> params) {
		return buildSdkUrlWithParams(u, params);
	}

	public static String buildApiUrl(String u, Map<String, String> params) {
		return buildSdkUrlWithParams(u, params);
	}

	public static String buildUrlWithParams(String u, Map<String, String> params) {
		return buildSdkUrlWithParams(u, params);
	}

	/**
	 * Writes each pair as "key/value/" path segments, e.g. u "news/list" with {id=5} gives
	 * ".../index.php?s=/news/list/id/5/appinfo/<key>/index.json" in map iteration order; the
	 * caller's map gains "appinfo".
	 */
	public static String buildParamUrl(String u, Map<String, String> params) {
		params.put("appinfo", getAppInfo(false));

		StringBuilder sb = new StringBuilder();

		try {

			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(String.format("%s/%s/",URLEncoder.encode(entry.getKey(),"UTF-8"),URLEncoder.encode(entry.getValue(),"UTF-8")));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return String.format("%s/%s/index.json", "http://www.gamehub.example/client/index.php?s=/" + u, sb, gameName);
	}

	/**
	 * forSafe adds the URL-encoded app key and game as path segments, e.g. u "video" gives
	 * ".../?s=/video/appinfo/<key>/game/Lol/index.json"; otherwise only "/index.json" is appended.
	 */
	public static String buildIndexUrl(String u, boolean forSafe) {
		if (forSafe) {
			return String.format("%s/appinfo/%s/game/%s/index.json", "http://www.gamehub.example/client/index.php?s=/" + u, getAppInfo(forSafe), gameName);
		} else {
			return "http://www.gamehub.example/client/index.php?s=/" + u + "/index.json";
		}
	}

	public static String buildSdkUrl(String u) {
		return buildSdkUrlWithParams(u, null);
	}

	public static String buildSdkUrl(String u, Map<String, String> params) {
		return buildSdkUrlWithParams(u, params);
	}

	/**
	 * Like buildSdkUrl(u), but ends with "&" so that callers can append more "key=value&" pairs.
	 */
	public static String buildSdkUrlForMorePairs(String u) {
		return buildSdkUrlWithParams(u, null) + "&";
	}

	/**
	 * Three cases: null params appends "&appinfo=...&game=..." straight after u; an empty map
	 * returns the bare host plus u; a non-empty map gets appinfo and game added and every pair
	 * written as "key=value&", leaving a trailing '&'.
	 */
	public static String buildSdkUrlWithParams(String u, Map<String,String> params) {
		String url = "http://x.gamehub.example/sdk/" + u;
		if (params == null) {
			// The null branch asks for an already encoded key because it is inserted raw, while
			// the map branch takes the raw key and encodes it in the loop, so neither is encoded
			// twice.
			url += String.format("&appinfo=%s", getAppInfo(true));
			url += String.format("&game=%s", gameName);
		} else if (!params.isEmpty()) {
			params.put("appinfo", getAppInfo(false));
			params.put("game", gameName);

			StringBuilder sb = new StringBuilder(url);

			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sb.append('=');
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					sb.append('&');
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Encoding not supported: UTF-8", e);
			}
			url = sb.toString();
		}

		return url;
	}

	public static String buildClientUrl(String u) {
		return "http://www.gamehub.example/client/" + u;
	}

	/**
	 * Caches the key from AppManager on first use; isUrlParam returns it URL-encoded, falling back
	 * to the raw value if encoding fails.
	 */
	public static String getAppInfo(boolean isUrlParam) {

		if (TextUtils.isEmpty(appInfo)) {
			appInfo = AppManager.getInstance().getAppKey();
		}

		if (isUrlParam) {
			try {
				return URLEncoder.encode(appInfo, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return appInfo;
	}

	public static String getCode(Context ctx) {
		return getDeviceId(ctx);
	}

	/**
	 * Uses the telephony device id and, when that is null, the ANDROID_ID setting; the result is
	 * cached for the process.
	 */
	public static String getDeviceId(Context ctx) {
		if (TextUtils.isEmpty(deviceId)) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = tm.getDeviceId();

			if (deviceId == null) {
				deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		return deviceId;

	}

	public static boolean putPrefString(Context ctx, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and reports whether the write succeeded.
		return editor.commit();
	}

	/**
	 * Any exception while reading is printed and the given default is returned.
	 */
	public static String getPrefString(Context ctx, String key, String defaultValue) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

			defaultValue = prefs.getString(key, defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return defaultValue;
	}

	public static void removePref(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Same mounted check that FileUtil.initStoragePaths uses to pick its storage branch.
	 */
	public static boolean isExternalStorageMounted() {

		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
