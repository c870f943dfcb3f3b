package com.renlerio.lol.bean;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The root of the user's games reply, as Gson maps it: the game groups and the game certs.
 * initGameTimeList() and parseGameCert() turn them into the rows of the timeline list.
 */
public class GameTimeLine {
	public ArrayList<GamesArray> list;
	public ArrayList<GameCert> cert;

	public transient ArrayList<Game> timeLineGameList;
	public transient int adapterViewTypeCount = 3;
	public transient SparseArrayCompat<String> gameCertArray;

	/** A game cert: its icon and its description **/
	public static class GameCert {
		public String ico;
		public String des;
	}

	/**
	 * The two add buttons first, then per group a pinned header row followed by its games.
	 */
	public void initGameTimeList() {
		timeLineGameList = new ArrayList<Game>();
		timeLineGameList.add(newRow(2, 0));
		timeLineGameList.add(newRow(2, 1));
		if (list != null) {
			for (GamesArray group : list) {
				if (group == null) {
					continue;
				}
				Game section = newRow(1, 0);
				section.sectionTitle = group.index;
				timeLineGameList.add(section);
				if (group.gameList != null) {
					for (Game game : group.gameList) {
						game.type = 0;
						timeLineGameList.add(game);
					}
				}
			}
		}
		adapterViewTypeCount = 3;
	}

	/**
	 * Collects the cert icons by index and adds a description row (type 3) per described cert.
	 */
	public void parseGameCert() {
		gameCertArray = new SparseArrayCompat<String>();
		if (cert == null) {
			return;
		}
		if (timeLineGameList == null) {
			timeLineGameList = new ArrayList<Game>();
		}
		for (int i = 0, size = cert.size(); i < size; i++) {
			GameCert item = cert.get(i);
			if (item == null) {
				continue;
			}
			gameCertArray.put(gameCertArray.size(), item.ico);
			if (!TextUtils.isEmpty(item.des)) {
				Game desRow = newRow(3, 0);
				desRow.gameCertDes = item.des;
				timeLineGameList.add(desRow);
				adapterViewTypeCount = 4;
			}
		}
	}

	private static Game newRow(int type, int btnType) {
		Game row = new Game();
		row.type = type;
		row.btnType = btnType;
		return row;
	}
}
