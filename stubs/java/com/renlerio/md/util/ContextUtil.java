/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.util;

import android.content.Context;

public class ContextUtil {

	/**
	 * True once AdWall.init has set a context.
	 */
	public static boolean isReady(Context context) {
		return context != null;
	}
}
