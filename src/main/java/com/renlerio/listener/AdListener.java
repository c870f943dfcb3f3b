/*
 * Callbacks for an ad loading, failing, and showing or closing its screen.
 */
package com.renlerio.listener;

import com.renlerio.exception.PBException;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(PBException e);

	void onPresentScreen();

	void onDismissScreen();
}
