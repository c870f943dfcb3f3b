package com.renlerio.lol.bean;

/**
 * One reply of a comment ("replys" item), filled by CommentaryParser.parseReviewJson.
 */
public class ReviewComment {
	public int id;
	public String content;
	public int fromUserId;
	public String fromUserName;
	public int toUserId;
	public String toUserName;
}
