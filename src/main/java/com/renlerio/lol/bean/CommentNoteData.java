package com.renlerio.lol.bean;

import android.support.v4.util.ArrayMap;

import java.util.List;

/**
 * One item of the user's comment list (root.result), read by CommentNoteDataTypeAdapter.
 * type_data is the item's category: 10 xiu note, 11 in-depth note reply, 12 xiu comment, 13 news,
 * 14 in-depth note; the data_* fields come from its "data" object.
 */
public class CommentNoteData {
	public int id;
	public int uid;
	public String username;
	public String ico;
	public int isvip;
	public List<String> certList;
	public String datetime;
	public String des;
	public int type_data;

	public int data_id;
	public int data_fid;
	public int data_postid;
	public int data_groupid;
	public String data_game;
	public String data_title;
	public String data_des;
	public String data_content;
	public String data_forumcontent;
	public String data_shenducontent;
	/** the pictures of the data: thumbnail -> original; null when there are none **/
	public ArrayMap<String, String> picArrayMap;
}
