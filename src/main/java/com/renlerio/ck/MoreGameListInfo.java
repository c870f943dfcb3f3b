/*
 * One more-games list entry read from a JSON object. Missing keys give 0 or empty strings instead
 * of errors; for example, "ad" fills adInfo and "url" fills downUrl.
 */
package com.renlerio.ck;

import org.json.JSONObject;

public class MoreGameListInfo {
	public String adTitle;
	public String adContent;
	public String mgIcon;
	public String pkgName;
	public int type;
	public String downUrl;
	public String adInfo;

	public MoreGameListInfo(JSONObject json) {
		type = json.optInt("type");
		adInfo = json.optString("ad");
		mgIcon = json.optString("mgicon");
		downUrl = json.optString("url");
		pkgName = json.optString("packagename");
		adTitle = json.optString("adtitle");
		adContent = json.optString("adcontent");
	}
}
