/*
 * Builds request URLs. SDK URLs append the suffix to a fixed base and, when a parameter map is
 * given, add common fields and the map's query string. Client URLs only prefix the suffix. getUrl
 * and buildUrl both route through buildSdkUrl.
 */
package com.renlerio.lol.utils;

import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;

import java.util.Map;

public class UrlUtils {

	public static String buildSdkUrl(String urlSuffix) {
		return buildSdkUrl(urlSuffix, null);
	}
	public static String buildSdkUrl(String urlSuffix, Map<String, String> params) {
		StringBuilder url = new StringBuilder("http://x.app.example/sdk/");
		url.append(urlSuffix);
		// With null params nothing follows the suffix. A given map is filled in place: appinfo and
		// code are always overwritten, while sid is added only if absent and non-empty.
		if (params != null) {
			params.put("appinfo", AppManager.getInstance().getAppKey());
			params.put("code", AppManager.getInstance().getAndroidId());
			if (!params.containsKey("sid")) {
				String sid = UserManager.getInstance(AppManager.getInstance().context).getSid();
				if (!TextUtils.isEmpty(sid)) {
					params.put("sid", sid);
				}
			}
			url.append(AppUtils.toQueryString(params));
		}
		return url.toString();
	}
	
	public static String getUrl(String urlSuffix) {
		return buildSdkUrl(urlSuffix, null);
	}

	public static String buildUrl(String urlSuffix, Map<String, String> params) {
		return buildSdkUrl(urlSuffix, params);
	}

	public static String buildClientUrl(String urlSuffix) {
		return "http://www.app.example/client/"+urlSuffix;
	}
}
