package com.renlerio.lol.bean;

/**
 * One member of a fight's "members" array, as Gson maps it.
 */
public class FightMember {
	public String id;
	public String uid;
	public String username;
}
