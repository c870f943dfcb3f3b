/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.v4.core;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;

/**
 * The one outcome of every load or show: there is no ad.
 */
class NoAd {
	static final int ERROR_CODE = 2002;

	static PBException error() {
		return new PBException(ERROR_CODE, "No ad: the ad SDK core is absent");
	}

	static void report(AdListener listener) {
		if (listener != null) {
			listener.onFailedToReceiveAd(error());
		}
	}
}
