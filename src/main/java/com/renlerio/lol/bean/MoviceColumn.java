/*
 * A node of a column tree with child columns. clear resets every field and empties the child list
 * while keeping it, so the object can be reused.
 */
package com.renlerio.lol.bean;

import java.util.List;

public class MoviceColumn {
	public List<MoviceColumn> moviceColumnList;
	public String ico, name, id, url,cacheids;
	public int isNew;
	/** 重置所有字段,以便复用此对象 **/
	public MoviceColumn clear() {
		isNew = 0;
		cacheids = null;
		url = null;
		id = null;
		ico = null;
		name = null;
		if (moviceColumnList != null) {
			if (!moviceColumnList.isEmpty()) {
				moviceColumnList.clear();
			}
		}
		return this;
	}
}
