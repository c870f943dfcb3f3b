/*
 * Converts forum posts (XSNote) between server JSON, database cursor rows and a compact local JSON
 * plus ContentValues form. For a feed, parseJson(reader, list) walks root → forum,
 * parseNoteListJson makes one note per array object, and parseJson(reader, note) fills it, handing
 * morepic to parsePicListJson and cert/shuangusers to a lazily built UserParser. For storage,
 * toValues puts ids and counters into columns and the toJson string into the content column.
 * parseCursor reads those columns back through index fields that initCursorIndex must set first.
 * The index fields and lazily created helpers are state shared by every call on one instance.
 */
package com.renlerio.lol.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lib.basic.bean.BaseParser;
import com.renlerio.lol.utils.TextUrlHelper;

import io.vov.vitamio.utils.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class XSNoteParser {
	public static int TYPE_Last = 0, TYPE_Ranking = 1, TYPE_Good = 2,
			TYPE_Discuss = 3, TYPE_Show = 4, TYPE_SameServer = 5,
			TYPE_Duel = 6, TYPE_Oauth = 7, TYPE_Station = 8;

	/**
	 * Helper parsers start null and are created on first use through getUserParser/getBaseParse or
	 * the null check in parseContentStr.
	 */
	UserParser userParser;
	BaseParser baseParser;
	TextUrlHelper textParser;

	/** 保存到数据库的列名字 **/
	public static final String _GameSeverName = "game_server_name",
			_GameNickname = "game_nickname", _City = "city",
			_NoteTime = "note_time", _GameSeverIndex = "game_server_index",
			_PicsBig = "pics_big", _PicsSmall = "pic_small", _Detail = "detail",
			_LikeUsers = "like_users";
	/**
	 * Though an instance field, it is final with a constant initializer, so Java treats it as a
	 * constant and parseJson can use it as a switch case label.
	 */
	public final String Column_ID = "id";
	public static final String Column_CommentNum = "comment_num",
			Column_LikeNum = "like_num", Column_UnlikeNum = "unlike_num",
			Column_Fav = "fav_status", Column_ReplyNum = "reply_num",
			Column_Type = "type", Column_Content = "content",
			Column_DBTime = "db_time", Column_LikeStatus = "like_status";

	/** column 在 cursor中是第几列 **/
	public int IDIndex = -1,dbIDIndex=-1, uidIndex = -1, vipIndex = -1,
			likeNumIndex = -1, unlikeIndex = -1, commentNumIndex = -1,
			replyNumIndex = -1, favIndex = -1, typeIndex = -1,
			dbTimeIndex = -1, likeStatusIndex = -1;

	public XSNoteParser() {
		super();
	}

	/**
	 * Lazy creation: later callers get the same BaseParser instance.
	 */
	private BaseParser getBaseParse() {
		if (baseParser == null)
			baseParser = new BaseParser();
		return baseParser;
	}

	private UserParser getUserParser() {
		if (userParser == null)
			userParser = new UserParser();
		return userParser;
	}

	/**
	 * 根据cursor的列名字，设定各个column在cursor中的列索引值。
	 * 
	 * @param cursor
	 *            数据库查询结果
	 */
	public void initCursorIndex(Cursor cursor) {
		// getColumnIndex returns -1 for an absent column; parseCursor guards the other indexes
		// with >= 0 but reads IDIndex and dbIDIndex unchecked, so the cursor must contain both id
		// columns.
		IDIndex = cursor.getColumnIndex(Column_ID);
		dbIDIndex=cursor.getColumnIndex(BaseColumns._ID);
		uidIndex = cursor.getColumnIndex("uid");
		vipIndex = cursor.getColumnIndex("vip");
		likeNumIndex = cursor.getColumnIndex(Column_LikeNum);
		unlikeIndex = cursor.getColumnIndex(Column_UnlikeNum);
		commentNumIndex = cursor.getColumnIndex(Column_CommentNum);
		replyNumIndex = cursor.getColumnIndex(Column_ReplyNum);
		favIndex = cursor.getColumnIndex(Column_Fav);
		likeStatusIndex = cursor.getColumnIndex(Column_LikeStatus);
		typeIndex = cursor.getColumnIndex(Column_Type);
		dbTimeIndex = cursor.getColumnIndex(Column_DBTime);

	}

	/**
	 * Returns null for null or empty text and for text without '#'; only text with '#' goes
	 * through TextUrlHelper, e.g. "hello" gives null while "#tag# hi" gives a spannable.
	 */
	public SpannableStringBuilder parseContentStr(String str) {
		SpannableStringBuilder result = null;
		if (!TextUtils.isEmpty(str)) {
			if (str.contains("#")) {
				if (textParser == null) {
					this.textParser = new TextUrlHelper();
				}
				result = textParser.toSpannable(str);
			}
		}
		return result;
	}

	/**
	 * Reads the cursor's current row using the cached indexes, so initCursorIndex must have run on
	 * a cursor with the same column layout; only ids and numeric fields are restored here.
	 */
	public XSNote parseCursor(Cursor cursor, XSNote note) {
		if (note == null) {
			note = new XSNote();
		}
		note.dbId=cursor.getLong(dbIDIndex);
		note.noteId = cursor.getInt(IDIndex);
		if (uidIndex >= 0)
			note.userUid = cursor.getInt(uidIndex);
		if (vipIndex >= 0)
			note.vip = cursor.getInt(vipIndex);
		if (likeNumIndex >= 0)
			note.likeNum = cursor.getInt(likeNumIndex);
		if (unlikeIndex >= 0)
			note.unLikeNum = cursor.getInt(unlikeIndex);
		if (commentNumIndex >= 0)
			note.commentNum = cursor.getInt(commentNumIndex);
		if (replyNumIndex >= 0)
			note.replyNum = cursor.getInt(replyNumIndex);
		if (favIndex >= 0)
			note.favStatue = cursor.getInt(favIndex);
		if (likeStatusIndex >= 0)
			note.likeStatus = cursor.getInt(likeStatusIndex);
		return note;

	}

	/**
	 * 解析单个贴子的 Object。
	 * 
	 * @return 解析后的贴子
	 */
	public XSNote parseJson(JsonReader json, XSNote note) {
		if (note == null) {
			note = new XSNote();
		}
		// IOException is caught and printed, so a failed read returns a partly filled note and may
		// leave the reader inside the object.
		try {
			json.beginObject();
			while (json.hasNext()) {
				switch (json.nextName()) {
				case Column_ID:
					note.noteId = json.nextInt();
					break;
				// Content is also copied to detail, and each gets its own span built from the same
				// string.
				case Column_Content:
					note.content = json.nextString();
					note.detail = note.content;
					note.contentSpan = parseContentStr(note.content);
					note.detailSpan = parseContentStr(note.detail);
					break;
				// Either key name fills the same field, so both server spellings are accepted.
				case "dingnum":
				case "likeNum":
					note.likeNum = json.nextInt();
					break;
				case "cainum":
				case "unlikeNum":
					note.unLikeNum = json.nextInt();
					break;
				case "replynum":
					note.replyNum = json.nextInt();
					break;
				case "isfav":
					note.favStatue = json.nextInt();
					break;
				case "datetime":
					note.time = json.nextString();
					break;
				case "city":
					note.city = json.nextString();
					break;
				case "uid":
					note.userUid = json.nextInt();
					break;
				case "username":
					note.userName = json.nextString();
					break;
				case "icon":
					note.userIcoUrl = json.nextString();
					break;
				case "gender":
					note.userGender = json.nextString();
					break;
				// An existing cert list is cleared, so repeated parses replace rather than append;
				// the cast requires a preset userCertList to be an ArrayList.
				case "cert":
					getUserParser();
					if (note.userCertList == null) {
						note.userCertList = new ArrayList<String>();
					} else {
						note.userCertList.clear();
					}
					this.userParser.parseCerts(json, note.userCertList);
					ArrayList<String> certs = (ArrayList<String>) note.userCertList;
					certs.trimToSize();
					break;
				case "game":
					note.gameType = json.nextString();
					break;
				case "pic":
					note.bigPicUrl = json.nextString();// pic:http...
					break;
				case "ico":
					note.smallPicUrl = json.nextString();// ico:http...
					break;
				case "morepic":
					// A non-array morepic value is skipped so the next nextName call stays aligned
					// with the stream.
					if (json.peek() == JsonToken.BEGIN_ARRAY) {// 表示是多张图片组成的数组。
						parsePicListJson(json, note);
					} else {
						json.skipValue();
					}
					break;
				case "gameroom":
					note.gameServerName = json.nextString();
					break;
				case "gamenick":
					note.gameNickName = json.nextString();
					break;
				case "gameserver":
					note.gameServerIndex = json.nextString();
					break;
				case "shuangusers":
					if (json.peek() == JsonToken.BEGIN_ARRAY) {
						// The list is created only when absent; an existing list is passed on to
						// UserParser unchanged.
						if (note.likeUserList == null) {
							note.likeUserList = new ArrayList<User>();
						}
						parseLikeUserArray(json, note.likeUserList);
					} else {
						json.skipValue();
					}
					break;
				// Every unknown key has its value skipped; without this nextName would fail on the
				// unread value.
				default:
					json.skipValue();
				}
			}
			json.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return note;
	}

	/**
	 * 帖子列表的Json解析，读取 "root" 下 "forum" 的数组。
	 * 
	 * @return 传入的列表为null时返回null
	 */
	public List<XSNote> parseJson(JsonReader json, List<XSNote> forumList) {
		// A null list returns null before anything is read, leaving the stream untouched;
		// otherwise the expected shape is {"root":{"forum":[...]}}.
		if (forumList == null) {
			return null;
		}
		try {
			json.beginObject();
			while (json.hasNext()) {
				switch (json.nextName()) {
				case "root":
					if (json.peek() == JsonToken.BEGIN_OBJECT) {
						json.beginObject();
						while (json.hasNext()) {
							switch (json.nextName()) {
							case "forum":
								if (json.peek() == JsonToken.BEGIN_ARRAY) {
									// parseNoteListJson clears forumList first, so a second
									// "forum" key would replace the first one's notes.
									parseNoteListJson(json, forumList);
								} else {
									json.skipValue();
								}
								break;
							default:
								json.skipValue();
							}
						}
						json.endObject();
					} else {
						// A root that is not an object is skipped and logged, and the list is
						// returned as it was.
						json.skipValue();
						Log.e("json_parse", "json_parse_root-fail");
					}
					break;
				default:
					json.skipValue();
				}
			}
			json.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return forumList;
	}

	/**
	 * 用于解析贴子的like_user的List<User>
	 */
	public List<User> parseLikeUserArray(JsonReader json, List<User> users) {
		// Creates a list when given null, so callers should use the returned list.
		if (users == null) {
			users = new ArrayList<User>();
		}
		getUserParser();
		this.userParser.parseUsersJson(json, users);
		return users;
	}

	/**
	 * 解析贴子的List,[{贴子1},{贴子2},...]
	 */
	public List<XSNote> parseNoteListJson(JsonReader json, List<XSNote> notes) {
		// The given list is cleared, so its old contents are replaced, e.g. [{...}, 5, {...}]
		// leaves exactly two notes.
		if (notes == null) {
			notes = new LinkedList<XSNote>();
		} else {
			notes.clear();
		}
		try {
			json.beginArray();
			while (json.hasNext()) {
				if (json.peek() == JsonToken.BEGIN_OBJECT) {
					XSNote note = new XSNote();
					// Adding before parsing keeps a note in the list even if its parse stops
					// early.
					notes.add(note);
					parseJson(json, note);
				} else {
					json.skipValue();
				}

			}
			json.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return notes;
	}

	/**
	 * 用于解析贴子中morepic的值，即多张图片组成的JsonArray.
	 * 
	 * @param json
	 * @param note
	 *            保存图片地址的贴子
	 * @return
	 */

	public XSNote parsePicListJson(JsonReader json, XSNote note) {
		// A null note gets a fresh one that only the return value holds.
		if (note == null) {
			note = new XSNote();
			Log.e("XSNoteParse", "XSNOTEparse_parsePicListJson()_note=NULL!!");
		}
		try {
			// Both lists are reset so the array fully replaces earlier pictures.
			if (note.bigPicsUrlList == null) {
				note.bigPicsUrlList = new ArrayList<String>();
			} else {
				note.bigPicsUrlList.clear();
			}
			if (note.smallPicsUrlList == null) {
				note.smallPicsUrlList = new ArrayList<String>();
			} else {
				note.smallPicsUrlList.clear();
			}
			json.beginArray();
			while (json.hasNext()) {
				// Each element must be an object; otherwise JsonReader throws
				// IllegalStateException, which the IOException handler does not catch.
				json.beginObject();
				while (json.hasNext()) {
					switch (json.nextName()) {
					// The big and small lists fill independently, so
					// [{"pic":"a","ico":"b"},{"pic":"c"}] gives big [a, c] and small [b], and
					// their indexes need not line up.
					case "pic":// 原图
						note.bigPicsUrlList.add(json.nextString());
						break;
					case "ico":// 缩略图
						note.smallPicsUrlList.add(json.nextString());
						break;
					default:
						json.skipValue();
					}
				}
				json.endObject();
			}
			json.endArray();
			// The instanceof check guards the cast when a preset list is another List type.
			if (note.bigPicsUrlList instanceof ArrayList<?>) {
				ArrayList<String> bigPics = (ArrayList<String>) note.bigPicsUrlList;
				bigPics.trimToSize();
			}
			if (note.smallPicsUrlList instanceof ArrayList<?>) {
				ArrayList<String> smallPics = (ArrayList<String>) note.smallPicsUrlList;
				smallPics.trimToSize();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return note;
	}

	/**
	 * 解析排位数据。
	 * 
	 * @return 返回是一个 Map<key,List<XSNote>>，只保存非空的列表。
	 */
	public Map<String, List<XSNote>> parseRankingJson(JsonReader json,
			Map<String, List<XSNote>> zhanJiItemMap) {
		// The given map is not cleared, so entries from earlier calls stay; the expected shape is
		// {"root":{"<id>":{"list":[...]}}}.
		if (zhanJiItemMap == null) {
			zhanJiItemMap = new ArrayMap<String, List<XSNote>>();
		}
		try {
			json.beginObject();
			while (json.hasNext()) {
				if (json.nextName().equals("root")) {// ensure
														// root
					json.beginObject();
					while (json.hasNext()) {
						String baiyeId = json.nextName();
						if (json.peek() == JsonToken.BEGIN_OBJECT) {
							json.beginObject();
							while (json.hasNext()) {
							if (json.nextName().equals("list")) {
								// A fresh list per key is needed because parseNoteListJson clears
								// whatever list it receives.
								LinkedList<XSNote> baiyeList = new LinkedList<XSNote>();
								parseNoteListJson(json, baiyeList);
								// Empty lists are left out, and a repeated id key overwrites the
								// earlier entry.
								if (!baiyeList.isEmpty()) {
									zhanJiItemMap.put(baiyeId, baiyeList);
								}
							} else {
								json.skipValue();
							}
							}
							json.endObject();
						} else {
							json.skipValue();
						}
					}
					json.endObject();
				} else {
					json.skipValue();// skip other fields
				}
			}
			json.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return zhanJiItemMap;
	}

	// =====================JsonWriter 部分========================================
	/**
	 * 将Note写入json流的，只写部分本地所需的字段
	 */
	public JsonWriter toJson(JsonWriter json, XSNote note) {
		// Uses local key names (user_name, user_ico, pics_big…) rather than the server names
		// parseJson reads; with JsonWriter defaults null strings such as userName are written as
		// JSON null, while vip 0, empty city, content, detail and empty lists are omitted.
		try {
			json.beginObject();
			json.name(Column_ID).value(note.noteId);
			json.name("user_name").value(note.userName);
			json.name("uid").value(note.userUid);
			json.name("user_ico").value(note.userIcoUrl);
			json.name("user_gender").value(note.userGender);
			if (note.vip != 0)
				json.name("vip").value(note.vip);
			if (!TextUtils.isEmpty(note.city))
				json.name(_City).value(note.city);
			json.name(_NoteTime).value(note.time);
			json.name(_GameSeverName).value(note.gameServerName);
			json.name(_GameNickname).value(note.gameNickName);
			if (!TextUtils.isEmpty(note.content))
				json.name(Column_Content).value(note.content);
			if (!TextUtils.isEmpty(note.detail))
				json.name(_Detail).value(note.detail);

			if ((note.userCertList != null)
					&& !note.userCertList.isEmpty()) {
				BaseParser helper = getBaseParse();
				json.name("user_certs");
				helper.writeStringArray(note.userCertList, json);
			}

			if ((note.getBigPicsUrlList() != null)
					&& !note.bigPicsUrlList.isEmpty()) {
				BaseParser helper = getBaseParse();
				json.name(_PicsBig);
				helper.writeStringArray(note.bigPicsUrlList, json);
			}

			if ((note.getSmallPicsUrlList() != null)
					&& !note.smallPicsUrlList.isEmpty()) {
				BaseParser helper = getBaseParse();
				json.name(_PicsSmall);
				helper.writeStringArray(note.smallPicsUrlList, json);
			}
			if ((note.likeUserList != null) && !note.likeUserList.isEmpty()) {
				json.name(_LikeUsers);
				getUserParser();
				userParser.toUserArrayJson(json, note.likeUserList);
			}
			json.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Closing the writer ends the document before the buffer is read; after an IOException the
	 * string may be partial.
	 */
	public String toJson(XSNote forum) {
		StringWriter sw = new StringWriter();
		JsonWriter jsonWriter = new JsonWriter(sw);
		try {
			this.toJson(jsonWriter, forum);
			jsonWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String result = sw.toString();
		return result;
	}

	public ContentValues toValues(XSNote forum, ContentValues values) {
		// A note id of 0 or less returns null and leaves values untouched, so callers must handle
		// null.
		if(forum.noteId<=0){
			return null;
		}
		if (values == null) {
			values = new ContentValues();
		}
		// Ids and counters are stored as columns, which parseCursor reads back; the text fields
		// live only in the content JSON.
		values.put(Column_ID, forum.noteId);
		values.put("uid", forum.userUid);
		values.put(Column_Type, forum.gameType);
		values.put(Column_LikeNum, forum.likeNum);
		values.put(Column_UnlikeNum, forum.unLikeNum);
		values.put(Column_Fav, forum.favStatue);
		values.put(Column_CommentNum, forum.commentNum);
		values.put(Column_ReplyNum, forum.replyNum);
		values.put(Column_LikeStatus, forum.likeStatus);
		values.put("vip", forum.vip);
		String json = this.toJson(forum);
		if (!TextUtils.isEmpty(json)) {
			values.put(Column_Content, json);
		}
		return values;
	}
}
