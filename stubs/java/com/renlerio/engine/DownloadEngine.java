/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.engine;

import android.content.Context;

import com.renlerio.util.PBLog;

/**
 * Downloads of advertised apps. No ad is ever served, so nothing is downloaded.
 */
public class DownloadEngine {
	private static final String TAG = "DownloadEngine";
	private static DownloadEngine instance = null;

	public static synchronized DownloadEngine getInstance(Context context, Object config) {
		if (instance == null) {
			instance = new DownloadEngine();
		}
		return instance;
	}

	/**
	 * No download ever runs, so no observer is kept to be told of one.
	 */
	public void addObserver(Object observer) {
	}

	public void removeObserver(Object observer) {
	}

	public void download(String url, String adInfo) {
		PBLog.d(TAG, "no ad download: " + url);
	}
}
