package com.renlerio.lol.bean;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reads "fav_table" rows into FavObject and turns a video favourite back into a Video.
 */
public class FavParser {
	public int dbIdIndex = -1, idIndex = -1, uidIndex = -1, likeNumIndex = -1,
			unlikeNumIndex = -1, contentIndex = -1, typeIndex = -1;

	/** Looks up the column indexes once for the rows of this cursor. **/
	public void parseCursorIndex(Cursor cursor) {
		dbIdIndex = cursor.getColumnIndex(BaseColumns._ID);
		idIndex = cursor.getColumnIndex("id");
		uidIndex = cursor.getColumnIndex("uid");
		likeNumIndex = cursor.getColumnIndex("like_num");
		unlikeNumIndex = cursor.getColumnIndex("unlike_num");
		contentIndex = cursor.getColumnIndex("content");
		typeIndex = cursor.getColumnIndex("type");
	}

	public FavObject parseCursor(Cursor cursor, FavObject fav) {
		if (fav == null) {
			fav = new FavObject();
		}
		if (dbIdIndex >= 0)
			fav.dbId = cursor.getLong(dbIdIndex);
		if (idIndex >= 0)
			fav.id = cursor.getInt(idIndex);
		if (uidIndex >= 0)
			fav.uid = cursor.getString(uidIndex);
		if (likeNumIndex >= 0)
			fav.likeNum = cursor.getInt(likeNumIndex);
		if (unlikeNumIndex >= 0)
			fav.unlikeNum = cursor.getInt(unlikeNumIndex);
		if (contentIndex >= 0)
			fav.content = cursor.getString(contentIndex);
		if (typeIndex >= 0)
			fav.type = cursor.getInt(typeIndex);
		return fav;
	}

	/**
	 * Fills video from the stored JSON (a Video as Gson wrote it), then takes id and the like
	 * counts from the row, which are kept up to date there.
	 */
	public Video parseFavObject(FavObject fav, Video video) {
		if (video == null) {
			video = new Video();
		}
		Video saved = null;
		if (fav.content != null) {
			try {
				saved = new Gson().fromJson(fav.content, Video.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		if (saved != null) {
			video.viewNum = saved.viewNum;
			video.likeStatue = saved.likeStatue;
			video.m3u8Url = saved.m3u8Url;
			video.time = saved.time;
			video.des = saved.des;
			video.title = saved.title;
			video.icoUrl = saved.icoUrl;
			video.from = saved.from;
			video.siteUrl = saved.siteUrl;
			video.commentnum = saved.commentnum;
			video.replynum = saved.replynum;
		}
		video.contentJson = fav.content;
		video.dbId = fav.dbId;
		video.id = fav.id;
		video.likeNum = fav.likeNum;
		video.unlikeNum = fav.unlikeNum;
		return video;
	}
}
