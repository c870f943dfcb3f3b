/*
 * Mutable holder for one sign-in entry: ad id with a final getter, icon, points and texts.
 */
package com.renlerio.md;

import android.graphics.Bitmap;

public class AppSignInCell {
	public String adId;
	public final String getAdId(){
		return adId;
	}
	public Bitmap icon;
	public Integer points;
	public String text;
	public String title;
}
