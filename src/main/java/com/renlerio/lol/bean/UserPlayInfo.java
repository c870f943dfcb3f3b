package com.renlerio.lol.bean;

/**
 * One entry of the player-lookup history. id identifies the game id on its server, so a repeated
 * lookup is not stored twice.
 */
public class UserPlayInfo {
	public int id;
	public String gameId;
	public String serverTag;
	public String serverName;

	public UserPlayInfo(String gameId, String serverTag, String serverName) {
		this.gameId = gameId;
		this.serverTag = serverTag;
		this.serverName = serverName;
		this.id = (serverTag + "\t" + gameId).hashCode();
	}
}
