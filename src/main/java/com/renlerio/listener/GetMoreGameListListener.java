/*
 * Reports a fetched list of more-game entries, or the PBException explaining why fetching failed.
 */
package com.renlerio.listener;

import com.renlerio.ck.MoreGameListInfo;
import com.renlerio.exception.PBException;

import java.util.List;

public interface GetMoreGameListListener {
	void getMoreGameListSucceeded(List<MoreGameListInfo> infolist);

	void getMoreGameListFailed(PBException exception);
}
