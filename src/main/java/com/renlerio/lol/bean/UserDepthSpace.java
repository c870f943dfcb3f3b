package com.renlerio.lol.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's in-depth space ("info"), as Gson maps it. parseJSON() must run after Gson to fill
 * certArray.
 */
public class UserDepthSpace {
	public int uid;
	public String username;
	public String ico;
	public ArrayList<XSCert> cert;
	public int dingnum;
	public int renqinum;
	public int shangnum;
	public int postnum;
	/** the cert icons, in array order **/
	public transient List<String> certArray;

	public void parseJSON() {
		certArray = new ArrayList<String>(cert == null ? 0 : cert.size());
		if (cert != null) {
			for (XSCert item : cert) {
				if (item != null) {
					certArray.add(item.ico);
				}
			}
		}
	}
}
