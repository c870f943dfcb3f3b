package com.renlerio.lol.bean;

/**
 * Reply of a plain action request: {"root":{"status":"success|error","msg":"..."}}.
 */
public class NetRes {
	public String msg;
	public String statue;

	public boolean isSuccess() {
		return "success".equals(statue);
	}
}
