/*
 * Reports a fetched list of offer-wall ads, or the PBException when fetching fails.
 */
package com.renlerio.listener;

import com.renlerio.ck.OfferWallAdInfo;
import com.renlerio.exception.PBException;

import java.util.List;

public interface GetAdListListener {
	void getAdListSucceeded(List<OfferWallAdInfo> infolist);

	void getAdListFailed(PBException e);
}
