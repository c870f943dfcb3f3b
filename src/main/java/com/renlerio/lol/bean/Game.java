package com.renlerio.lol.bean;

/**
 * A game as Gson maps it from the game lists. type, btnType, sectionTitle and gameCertDes describe
 * the rows GameTimeLine builds: type 0 a game, 1 a section header, 2 an add button (btnType 0 for
 * playing, 1 for played), 3 a certificate description.
 */
public class Game {
	public int id;
	/** game key **/
	public String game;
	public String name;
	public String gamename;
	public String ico;
	public float fen;
	public int downloadnum;
	public int replynum;
	/** "1" when the user has already added the game **/
	public String status;

	public transient int type;
	public transient int btnType;
	public transient String sectionTitle;
	public transient String gameCertDes;
	/** row position, set by the adapters **/
	public transient int position;
	/** 1 when the row is opened (filter mode) **/
	public transient int opened;
	/** 1 while the row's checkbox is checked **/
	public transient int selected;

	/** status as a number, 0 when missing or not numeric **/
	public int getStatue() {
		if (status == null) {
			return 0;
		}
		try {
			return Integer.parseInt(status.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
