package com.renlerio.lol.bean;

import com.google.gson.Gson;

/**
 * The chat group of a fight ("info"), as Gson maps it. statue -1 and msg mark an error reply.
 */
public class ChatGroupInfo {
	public int id;
	/** the group id on the IM server **/
	public String imid;
	public String name;
	public int statue;
	public String msg;

	/** the object as JSON, to hand it on in an Intent **/
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
