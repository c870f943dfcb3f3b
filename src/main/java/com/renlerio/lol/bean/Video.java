/*
 * Mutable video record, reusable through clear().
 */
package com.renlerio.lol.bean;

public class Video {
	public int id;
	public long dbId;
	public long viewNum;
	public int likeStatue;
	public int unlikeNum;
	public int likeNum;
	public String m3u8Url, time, des, title, contentJson, icoUrl, from,
			siteUrl;
	public int commentnum, replynum;

	/**
	 * Resets every field to zero or null and returns this for chained refilling.
	 */
	public Video clear() {
		id = 0;
		dbId = 0;
		viewNum = 0;
		m3u8Url = null;
		time = null;
		des = null;
		title = null;
		contentJson = null;
		icoUrl = null;
		from = null;
		siteUrl = null;
		likeStatue = 0;
		unlikeNum = 0;
		likeNum = 0;
		commentnum = 0;
		replynum = 0;
		return this;
	}

}
