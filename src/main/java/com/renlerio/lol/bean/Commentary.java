package com.renlerio.lol.bean;

import java.util.List;

/**
 * One comment, filled by CommentaryParser.
 */
public class Commentary {
	public int commentId;
	public int replyId;
	public int userUid;
	public String userName;
	public String userIcoURL;
	public List<String> certList;
	public String time;
	public String content;
	public int likeNum;
	/** 0 none, 1 liked, -1 disliked **/
	public int likeStatue;
	/** number of replies **/
	public int commentNum;
	/** 1 for a VIP author **/
	public int vip;
	public List<ReviewComment> reviewCommentList;
	/** true for the head comment shown above its replies **/
	public boolean isHead;

	public boolean isVip() {
		return vip == 1;
	}
}
