package com.renlerio.lol.bean;

import java.util.ArrayList;

/**
 * The root of an in-depth note's detail reply, as Gson maps it.
 */
public class NoteDepthDetail {
	public int id;
	public int uid;
	public String username;
	public String ico;
	public int isvip;
	public ArrayList<XSCert> cert;
	public String subject;
	/** html body; the request wraps it in the page template **/
	public String content;
	public String datetime;
	public int dingnum;
	public int cainum;
	public int replynum;
	/** game name from the opening screen, not part of the JSON **/
	public transient String gameName;
}
