package com.renlerio.lol.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of a portal "article" array, as Gson maps it. Tapping it is dispatched by ParseXSObj.
 */
public class BannerBean {
	public int id;
	public String name;
	@SerializedName(value = "pic")
	public String photoUrl;
	public int type;
	public String url;
	public int isvideo;
	public int channel;
	public String xxsurl;
}
