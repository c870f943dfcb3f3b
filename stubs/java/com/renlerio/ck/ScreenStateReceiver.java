/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.ck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlerio.util.PBLog;

/**
 * Screen on/off events for a banner. With no ad showing there is no refresh to pause or resume.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
	public ScreenStateReceiver(AdView adView) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PBLog.d(AdView.TAG, "screen event " + intent.getAction());
	}
}
