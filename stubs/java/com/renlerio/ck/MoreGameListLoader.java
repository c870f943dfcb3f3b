/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.ck;

import com.renlerio.listener.GetMoreGameListListener;
import com.renlerio.v4.core.BaseAdRequest;

import java.util.List;

/**
 * Loads one page of the more-games list. There is no ad server, so the response is always empty
 * and the listener gets the failure.
 */
class MoreGameListLoader implements Runnable {
	private final MoreGameData data;
	private final GetMoreGameListListener listener;

	MoreGameListLoader(MoreGameData data, BaseAdRequest request, GetMoreGameListListener listener) {
		this.data = data;
		this.listener = listener;
	}

	@Override
	public void run() {
		List<MoreGameListInfo> infos = MoreGameData.parseListResponse(data, null);
		data.notifyListResult(infos, listener);
	}
}
