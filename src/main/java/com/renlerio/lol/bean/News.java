package com.renlerio.lol.bean;

/**
 * One row of a portal "article" array, as Gson maps it.
 */
public class News {
	public int id;
	public String title;
	public String des;
	public String ico;
	public String datetime;
	public String from;
	public int viewnum;
	/** what a tap opens (see ParseXSObj) **/
	public int type;
	public String url;
	public int isvideo;
	public int channel;
	public String name;
	public String xxsurl;
	/** 0 news, 1 video: set by the list parser **/
	public transient int itemtype;
	/** 1 once the item is in the local read history **/
	public transient int statueTag;
}
