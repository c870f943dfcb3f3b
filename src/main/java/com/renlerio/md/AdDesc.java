/*
 * Plain mutable holder for one ad's details, from app metadata to icon, point value and display
 * texts; only adId has a getter.
 */
package com.renlerio.md;

import android.graphics.Bitmap;

public class AdDesc {
	public String adId;
	public String appAction;
	public String[] appImageUrls;
	public Integer appSize;
	public String appVersion;

	public String getAdId() {
		return adId;
	}

	public Bitmap icon;
	public Integer points;
	public String text;
	public String title;
	public String description;
	public String appProvider;
	public String appPackageName;
}
