package com.renlerio.lol.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared app ("faxian" item), filled by AppFindParser.
 */
public class AppFind {
	public int noteId;
	public int userUid;
	public String userName;
	public String userIcoUrl;
	public List<String> certsArray;
	public String appName;
	public String appDes;
	public String appIcoUrl;
	public String tags;
	public String time;
	/** first picture **/
	public String picUrl;
	/** originals and thumbnails of the "morepic" array **/
	public List<String> bigPicsUrlList, smallPicsUrlList;
	public int moneyNum;
	public int likeNum;
	public int readedNum;
	/** 1 when kept as a favourite **/
	public int favStatue;
	public int statue;

	/**
	 * The original pictures; with no "morepic" array the single picUrl is used. The list is stored
	 * back, so this runs its fallback only once.
	 */
	public List<String> getMaxPicInfo() {
		if ((bigPicsUrlList == null || bigPicsUrlList.isEmpty()) && !TextUtils.isEmpty(picUrl)) {
			if (bigPicsUrlList == null) {
				bigPicsUrlList = new ArrayList<String>(1);
			}
			bigPicsUrlList.add(picUrl);
		}
		return bigPicsUrlList;
	}
}
