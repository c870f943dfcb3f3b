package com.renlerio.lol.bean;

import org.json.JSONObject;

/**
 * The "config" object of the config reply (root.config), kept by AppManager.
 */
public class AppConfig {
	/** faxian.tags: the find tags, space separated **/
	public String findTagStr;
	/** shop.url: address of the shop page **/
	public String shopUrl;

	public void parseJson(JSONObject config) {
		if (config == null) {
			return;
		}
		JSONObject faxian = config.optJSONObject("faxian");
		if (faxian != null) {
			findTagStr = faxian.optString("tags", findTagStr);
		}
		JSONObject shop = config.optJSONObject("shop");
		if (shop != null) {
			shopUrl = shop.optString("url", shopUrl);
		}
	}
}
