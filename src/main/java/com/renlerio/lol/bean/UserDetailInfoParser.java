/*
 * Fills a UserDetailInfo from a profile JSON response. parserRootJson finds the profile object
 * under root and passes it to parseJson, which maps keys onto fields and sends the cert array to
 * parserUserLevel. parserUserLevel collects every cert icon and, for a user_level entry, has
 * parserCertInfo derive the level and progress ratio. An IOException makes parseJson and
 * parserRootJson return null, while parserUserLevel prints it and returns the partly filled
 * object.
 */
package com.renlerio.lol.bean;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lib.basic.bean.BaseParser;

import java.io.IOException;
import java.util.LinkedList;

public class UserDetailInfoParser {
	BaseParser baseParser;

	private void getBaseParser() {
		if (baseParser == null) {
			baseParser = new BaseParser();
		}
	}

	/**
	 * 解析会员信息
	 * **/
	private void parserCertInfo(UserDetailInfo userInfo, String type,
			int lastrank, int nextrank, int rank, int level, String vipicons) {
		// Example: lastrank 100, nextrank 300 and rank 150 give (150 - 100) * 1000 / 200 = 250, a
		// quarter of the way to the next level. When nextrank does not exceed lastrank the ratio
		// is left unchanged, which also keeps the division from being by zero. userLevel is stored
		// as level + 1, so a JSON level of 0 becomes 1.
		if (type.equals("user_level")) {
			final int detaRank = nextrank - lastrank;
			if (detaRank > 0) {
				userInfo.ratioLevel = (rank - lastrank) * 1000 / detaRank;// 经验比率
			}
			userInfo.userLevel = level + 1;
		} else if (type.equals("2")) {
			if (!TextUtils.isEmpty(vipicons)) {
				userInfo.vipInfo = vipicons;
			}
		}
	}

	/**
	 * 解析用户信息
	 * **/
	public UserDetailInfo parseJson(JsonReader reader, UserDetailInfo info) {
		// Fills info, or a new object when info is null; keys the JSON lacks keep their earlier
		// values.
		UserDetailInfo userInfo;
		if (info == null) {
			userInfo = new UserDetailInfo();
		} else {
			userInfo = info;
		}
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				switch (reader.nextName()) {
				case "username":
					userInfo.userName = reader.nextString();
					break;
				case "icon":
					userInfo.userIcoUrl = reader.nextString();
					break;
				case "gender":
					userInfo.userGender = reader.nextString();
					break;
				case "uid":
					userInfo.uid = reader.nextInt();
					break;
				case "isvip":
					userInfo.vip = reader.nextInt();
					break;
				case "email":
					userInfo.email = reader.nextString();
					break;
				case "s_dingnum":
					userInfo.likeNum = reader.nextInt();
					break;
				case "s_cainum":
					userInfo.unlikeNum = reader.nextInt();
					break;
				case "s_replynum":
					userInfo.replyNum = reader.nextInt();
					break;
				case "s_forumnum":
					userInfo.publishNum = reader.nextInt();
					break;
				case "renqinum":
					userInfo.reqiNum = reader.nextInt();// 人气数
					break;
				case "phone":
					userInfo.phone = reader.nextString();
					break;
				case "gameroom":
					String gameroom = reader.nextString();
					// An empty room or 无 clears gameRoom to null. An empty or 无 nick or server
					// below leaves the earlier value in place instead.
					if (!TextUtils.isEmpty(gameroom) && !gameroom.equals("无")) {
						userInfo.gameRoom = gameroom;
					} else {
						userInfo.gameRoom = null;
					}
					break;
				case "gamenick":
					final String nick = reader.nextString();
					if (!TextUtils.isEmpty(nick) && !nick.equals("无")) {
						userInfo.gameNick = nick;
					}
					break;
				case "gameserver":
					final String server = reader.nextString();
					if (!TextUtils.isEmpty(server) && !server.equals("无")) {
						userInfo.gameServer = server;
					}
					break;
				case "tags":
					userInfo.lolPositionTags = reader.nextString();
					break;
				case "s_friendnum":
					userInfo.friendNum = reader.nextInt();
					break;
				case "money":
					userInfo.money =reader.nextInt();
					break;
				case "jinbi":
					userInfo.jinbi =reader.nextInt();
					break;
				case "regtime":
					userInfo.regtime = reader.nextInt();
					break;
				case "cert":
					// parserUserLevel fills certList, userLevel and ratioLevel on the same object
					// and returns it.
					userInfo = parserUserLevel(reader, userInfo);
					break;
				case "pmnum":
					userInfo.pmnum = reader.nextInt();
					break;
				case "commentednum":
					userInfo.commentNum = reader.nextInt();
					break;
				case "commentreplynum":
					userInfo.commentReplyNum = reader.nextInt();
					break;
				case "s_forum_good":
					userInfo.goodNoteNum = reader.nextInt();
					break;
				case "sound":
					userInfo.soundUrl = reader.nextString();
					break;
				default:
					reader.skipValue();
					break;
				}
			}

			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * Only the first member of the outer object is checked. When it is root, its object is parsed
	 * into info; otherwise it is skipped and info comes back unchanged. All later members are
	 * skipped.
	 */
	public UserDetailInfo parserRootJson(JsonReader reader, UserDetailInfo info) {
		UserDetailInfo userInfo = info;
		try {

			reader.beginObject();
			final String attr = reader.nextName();
			if (attr.equals("root")) {
				userInfo = parseJson(reader, userInfo);
			} else {
				reader.skipValue();
			}
			while (reader.hasNext()) {
				reader.nextName();
				reader.skipValue();
			}
			reader.endObject();

		} catch (IOException e) {
			e.printStackTrace();
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * Replaces certList's contents with each entry's ico, in order; non-object elements are
	 * skipped. An entry's level, rank, lastrank and nextrank default to 0 when missing, and only
	 * entries of type user_level or 2 are passed on to parserCertInfo.
	 */
	public UserDetailInfo parserUserLevel(JsonReader reader,
			UserDetailInfo userInfo) {
		try {
			reader.beginArray();
			if (userInfo.certList == null) {
				userInfo.certList = new LinkedList<String>();
			} else {
				userInfo.certList.clear();
			}
			while (reader.hasNext()) {
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					reader.beginObject();
					int lastrank = 0, nextrank = 0, rank = 0, level = 0;
					String type = null;
					while (reader.hasNext()) {
						if (reader.peek() == JsonToken.NAME) {
							switch (reader.nextName()) {
							case "level":
								level = reader.nextInt();
								break;
							case "rank":
								rank = reader.nextInt();
								break;
							case "lastrank":
								lastrank = reader.nextInt();
								break;
							case "nextrank":
								nextrank = reader.nextInt();
								break;
							case "type":
								final String t = reader.nextString();
								if (t.equals("user_level") || t.equals("2")) {
									type = t;
								} else {
									type = null;
								}
								break;
							case "ico":
								final String ico = reader.nextString();
								userInfo.certList.add(ico);
								break;
							default:
								reader.skipValue();
								break;
							}
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
					if (type != null) {
						parserCertInfo(userInfo, type, lastrank, nextrank,
								rank, level, null);
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
