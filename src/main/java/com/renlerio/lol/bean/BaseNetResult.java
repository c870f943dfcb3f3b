package com.renlerio.lol.bean;

import java.util.ArrayList;

/**
 * The "root" of a list reply, as Gson maps it: status and msg, plus the list read separately into
 * arrayData.
 */
public class BaseNetResult<T> {
	public String status;
	public String msg;
	/** 1 when status is "success", else 0 **/
	public transient int resStatue;
	public transient ArrayList<T> arrayData;

	public void parseStatue() {
		resStatue = "success".equals(status) ? 1 : 0;
	}
}
