package com.renlerio.lol.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One group of the user's games (root.list item): its title and games.
 */
public class GamesArray {
	public String index;
	@SerializedName(value = "game")
	public ArrayList<Game> gameList;

	/** the group as JSON, read back with Gson by GameScoreListFragment **/
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
