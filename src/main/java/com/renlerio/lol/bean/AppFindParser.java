/*
 * Builds AppFind items from two sources: a JsonReader positioned on one item object, and database
 * rows whose content_json column holds such an object. initCursorIndex must run on a cursor before
 * parseCursor, because parseCursor reads the cached column positions. Until then they are -1 and
 * parseCursor returns null. For each row the JSON is read first, then the id, fav_statue and
 * statue columns, when present, overwrite what the JSON gave.
 */
package com.renlerio.lol.bean;

import android.database.Cursor;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads "faxian" items from the network JSON and from "find_table" rows, whose content_json
 * column holds the item's JSON.
 */
public class AppFindParser {
	/** column positions in the cursor, -1 when absent **/
	public int idIndex = -1, contentJsonIndex = -1, favStatueIndex = -1, statueIndex = -1;

	/**
	 * Call once per cursor, before the first parseCursor; getColumnIndex gives -1 for a missing
	 * column, which then leaves that field as the JSON set it.
	 */
	public void initCursorIndex(Cursor cursor) {
		idIndex = cursor.getColumnIndex("id");
		contentJsonIndex = cursor.getColumnIndex("content_json");
		favStatueIndex = cursor.getColumnIndex("fav_statue");
		statueIndex = cursor.getColumnIndex("statue");
	}

	/**
	 * @return the row's item, or null when it has no readable content_json
	 */
	public AppFind parseCursor(Cursor cursor) {
		if (contentJsonIndex < 0) {
			return null;
		}
		String json = cursor.getString(contentJsonIndex);
		if (json == null) {
			return null;
		}
		AppFind find;
		JsonReader reader = new JsonReader(new StringReader(json));
		// A bad reply gives null rather than a half-filled item, for example a number key holding
		// text (nextInt throws NumberFormatException) or an unexpected token
		// (IllegalStateException).
		try {
			find = parseJson(reader);
			reader.close();
		} catch (IOException | IllegalStateException | NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		// Columns win over the JSON: content_json with "isfav":0 and a fav_statue column of 1
		// yields favStatue 1.
		if (idIndex >= 0)
			find.noteId = cursor.getInt(idIndex);
		if (favStatueIndex >= 0)
			find.favStatue = cursor.getInt(favStatueIndex);
		if (statueIndex >= 0)
			find.statue = cursor.getInt(statueIndex);
		return find;
	}

	/** Reads one item object; unknown keys and nulls are skipped. **/
	public AppFind parseJson(JsonReader reader) throws IOException {
		AppFind find = new AppFind();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			// The null is consumed here so the typed reads below never meet NULL; the field keeps
			// its default of 0 or null.
			if (reader.peek() == JsonToken.NULL) {
				reader.skipValue();
				continue;
			}
			// Keys not listed fall to default and are skipped, so extra fields in a reply do not
			// stop the parse.
			switch (name) {
			case "id":
				find.noteId = reader.nextInt();
				break;
			case "uid":
				find.userUid = reader.nextInt();
				break;
			case "username":
				find.userName = reader.nextString();
				break;
			case "icon":
				find.userIcoUrl = reader.nextString();
				break;
			case "cert":
				find.certsArray = parseCerts(reader);
				break;
			case "fullname":
				find.appName = reader.nextString();
				break;
			case "content":
				find.appDes = reader.nextString();
				break;
			case "ico":
				find.appIcoUrl = reader.nextString();
				break;
			case "tags":
				find.tags = reader.nextString();
				break;
			case "datetime":
				find.time = reader.nextString();
				break;
			case "pic":
				find.picUrl = reader.nextString();
				break;
			// Fills both picture lists and may also set picUrl, depending on key order.
			case "morepic":
				parsePics(reader, find);
				break;
			case "shangnum":
				find.moneyNum = reader.nextInt();
				break;
			case "dingnum":
				find.likeNum = reader.nextInt();
				break;
			case "viewnum":
				find.readedNum = reader.nextInt();
				break;
			case "isfav":
				find.favStatue = reader.nextInt();
				break;
			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();
		return find;
	}

	/** [{"ico":..}, ...] or ["..", ...] into the icon list **/
	private ArrayList<String> parseCerts(JsonReader reader) throws IOException {
		ArrayList<String> certs = new ArrayList<String>();
		// A cert value that is not an array yields an empty list, not null.
		if (reader.peek() != JsonToken.BEGIN_ARRAY) {
			reader.skipValue();
			return certs;
		}
		reader.beginArray();
		while (reader.hasNext()) {
			if (reader.peek() == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				while (reader.hasNext()) {
					// nextName is consumed before the test, so for any other key, or an ico that
					// is not a string, only the value is skipped.
					if (reader.nextName().equals("ico") && reader.peek() == JsonToken.STRING) {
						certs.add(reader.nextString());
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
			} else if (reader.peek() == JsonToken.STRING) {
				certs.add(reader.nextString());
			} else {
				// Numbers, booleans, nulls and nested arrays inside the array are dropped.
				reader.skipValue();
			}
		}
		reader.endArray();
		return certs;
	}

	/** [{"pic":original,"ico":thumbnail}, ...]; the first original also becomes picUrl when unset **/
	private void parsePics(JsonReader reader, AppFind find) throws IOException {
		if (reader.peek() != JsonToken.BEGIN_ARRAY) {
			reader.skipValue();
			return;
		}
		// Both lists are replaced, not appended to, so a repeated morepic key keeps only the last
		// array.
		find.bigPicsUrlList = new ArrayList<String>();
		find.smallPicsUrlList = new ArrayList<String>();
		reader.beginArray();
		while (reader.hasNext()) {
			if (reader.peek() != JsonToken.BEGIN_OBJECT) {
				reader.skipValue();
				continue;
			}
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// Checking the token first skips a non-string value instead of throwing; the two
				// lists can differ in length when an entry lacks one key.
				if (reader.peek() != JsonToken.STRING) {
					reader.skipValue();
				} else if (name.equals("pic")) {
					find.bigPicsUrlList.add(reader.nextString());
				} else if (name.equals("ico")) {
					find.smallPicsUrlList.add(reader.nextString());
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		}
		reader.endArray();
		// Only fills picUrl when no pic key came earlier; a pic key after morepic still overwrites
		// it. E.g. morepic [{"pic":"a"},{"pic":"b"}] with no pic gives picUrl "a".
		if (find.picUrl == null && !find.bigPicsUrlList.isEmpty()) {
			find.picUrl = find.bigPicsUrlList.get(0);
		}
	}
}
