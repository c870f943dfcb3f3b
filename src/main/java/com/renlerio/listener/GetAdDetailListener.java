/*
 * Reports a fetched offer-wall ad detail, or the PBException when fetching fails.
 */
package com.renlerio.listener;

import com.renlerio.ck.OfferWallAdDetail;
import com.renlerio.exception.PBException;

public interface GetAdDetailListener {
	void getAdDetailSucceeded(OfferWallAdDetail info);

	void getAdDetailFailed(PBException exception);
}
