/*
 * Raw JSON counterpart of IAdWallRequestAdSourceNotifier, delivering a JSONArray or a failure
 * message.
 */
package com.renlerio.md;

import org.json.JSONArray;

public interface InnerRequestAdSourceNotifier {

	void onGetAdSource(JSONArray adsources);

	void onFailedGetAdSource(String message);

}
