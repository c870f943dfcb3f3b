package com.renlerio.lol.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-depth note as Gson maps it. Items of a reward list also carry the rewarded note in "data",
 * which parseData() reads into the data* fields.
 */
public class XSNoteDepth {
	public int id;
	public int groupid;
	public int uid;
	public String username;
	public String ico;
	public int isvip;
	public ArrayList<XSCert> cert;
	public String subject;
	public String des;
	public String pic;
	public String city;
	public String datetime;
	public int dingnum;
	public int viewnum;
	@SerializedName(value = "shangnum")
	public int rewardNum;
	/** 0 while the reward has not been thanked **/
	@SerializedName(value = "daxie")
	public int thanksStatus;
	public JsonObject data;

	public transient int dataId, dataGroupId, dataCommentId;
	public transient String dataTitle, dataDes, dataPic;
	/** 0 hidden, 1 selectable, 2 selected: the reward list's checkbox **/
	public transient int thanksViewStatue;

	private transient List<String> certArray;

	/** the cert icons, in array order **/
	public List<String> getCertArray() {
		if (certArray == null) {
			certArray = new ArrayList<String>(cert == null ? 0 : cert.size());
			if (cert != null) {
				for (XSCert item : cert) {
					if (item != null) {
						certArray.add(item.ico);
					}
				}
			}
		}
		return certArray;
	}

	public void parseData() {
		if (data == null) {
			return;
		}
		dataId = getInt("id");
		dataGroupId = getInt("groupid");
		dataCommentId = getInt("commentid");
		dataTitle = getString("title");
		dataDes = getString("des");
		dataPic = getString("pic");
	}

	private int getInt(String key) {
		JsonElement e = data.get(key);
		return (e == null || e.isJsonNull()) ? 0 : e.getAsInt();
	}

	private String getString(String key) {
		JsonElement e = data.get(key);
		return (e == null || e.isJsonNull()) ? null : e.getAsString();
	}
}
