/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.config;

/**
 * Version of the offer-wall SDK; the stand-in has none of its own and reports 0.
 */
public class SdkInfo {
	private static final String VERSION = "0";

	public static String getSdkVersion() {
		return VERSION;
	}
}
