package com.renlerio.lol.bean;

/**
 * One row of the local "fav_table": a favourite whose content is the saved object as JSON.
 */
public class FavObject {
	public long dbId;
	public int id;
	public String uid;
	public int likeNum;
	public int unlikeNum;
	public String content;
	/** 2 for a video **/
	public int type;
}
