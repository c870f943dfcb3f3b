package com.renlerio.lol.bean;

/**
 * One entry of a "cert" array, as Gson maps it: the badge icon url.
 */
public class XSCert {
	public String ico;
}
