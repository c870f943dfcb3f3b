package com.renlerio.lol.bean;

/**
 * A certificate (badge) as Gson maps it from a "cert" or certificate-template array.
 */
public class Cert {
	public String name;
	/** badge icon **/
	public String ico;
	/** icons shown when the template can or cannot be used **/
	public String enable, disable;
	/** template key handed to CertificateActivity **/
	public String tpl;
	/** set while the template grid binds the item; not part of the JSON **/
	public transient boolean canUse;
}
