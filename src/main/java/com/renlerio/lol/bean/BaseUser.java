package com.renlerio.lol.bean;

import java.util.ArrayList;

/**
 * One user of a user list reply, as Gson maps it. parseJson() must run after Gson to fill
 * certStrArray.
 */
public class BaseUser {
	public int uid;
	public String username;
	public String ico;
	public int isvip;
	public String gameroom;
	public String gamenick;
	public ArrayList<XSCert> cert;
	/** the cert icons, in array order **/
	public transient String[] certStrArray;

	public void parseJson() {
		int size = cert == null ? 0 : cert.size();
		certStrArray = new String[size];
		for (int i = 0; i < size; i++) {
			certStrArray[i] = cert.get(i).ico;
		}
	}
}
