/*
 * Gson TypeAdapter that turns one comment-list item into a CommentNoteData and back. read walks
 * the top-level object by key, hands "cert" to readCerts and the nested "data" object to readData,
 * and readData passes its "pic" array to readPics. Each helper consumes exactly its own value, so
 * the reader is left on the next key. write emits the same keys, with certs as objects holding an
 * ico and pictures as ico/pic pairs.
 */
package com.renlerio.lol.bean;

import android.support.v4.util.ArrayMap;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Streams one comment-list item into a CommentNoteData: the top-level keys, the "cert" icons, and
 * the "data" object with its "pic" array. Unknown keys and nulls are skipped.
 */
public class CommentNoteDataTypeAdapter extends TypeAdapter<CommentNoteData> {

	@Override
	public CommentNoteData read(JsonReader in) throws IOException {
		// A JSON null item becomes a null element; nextNull consumes it so an enclosing array can
		// go on.
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		CommentNoteData item = new CommentNoteData();
		in.beginObject();
		while (in.hasNext()) {
			String name = in.nextName();
			// Nulls are consumed and leave the field at its default, so a null number never
			// reaches nextInt.
			if (in.peek() == JsonToken.NULL) {
				in.skipValue();
				continue;
			}
			switch (name) {
			case "id":
				item.id = in.nextInt();
				break;
			case "uid":
				item.uid = in.nextInt();
				break;
			case "username":
				item.username = in.nextString();
				break;
			// Both keys feed the same field; when both appear, the later one wins.
			case "ico":
			case "icon":
				item.ico = in.nextString();
				break;
			case "isvip":
				item.isvip = in.nextInt();
				break;
			case "datetime":
				item.datetime = in.nextString();
				break;
			case "des":
				item.des = in.nextString();
				break;
			case "category":
				item.type_data = in.nextInt();
				break;
			case "cert":
				item.certList = readCerts(in);
				break;
			case "data":
				// A data value that is not an object is skipped, leaving every data_* field at its
				// default.
				if (in.peek() == JsonToken.BEGIN_OBJECT) {
					readData(in, item);
				} else {
					in.skipValue();
				}
				break;
			default:
				in.skipValue();
				break;
			}
		}
		in.endObject();
		return item;
	}

	private ArrayList<String> readCerts(JsonReader in) throws IOException {
		ArrayList<String> certs = new ArrayList<String>();
		// A non-array cert gives an empty list, so certList is null only when cert is absent or
		// null.
		if (in.peek() != JsonToken.BEGIN_ARRAY) {
			in.skipValue();
			return certs;
		}
		in.beginArray();
		while (in.hasNext()) {
			if (in.peek() == JsonToken.BEGIN_OBJECT) {
				in.beginObject();
				while (in.hasNext()) {
					if (in.nextName().equals("ico") && in.peek() == JsonToken.STRING) {
						certs.add(in.nextString());
					} else {
						in.skipValue();
					}
				}
				in.endObject();
			} else if (in.peek() == JsonToken.STRING) {
				certs.add(in.nextString());
			} else {
				in.skipValue();
			}
		}
		in.endArray();
		return certs;
	}

	/**
	 * Expects the reader at BEGIN_OBJECT, which read checks before calling.
	 */
	private void readData(JsonReader in, CommentNoteData item) throws IOException {
		in.beginObject();
		while (in.hasNext()) {
			String name = in.nextName();
			if (in.peek() == JsonToken.NULL) {
				in.skipValue();
				continue;
			}
			switch (name) {
			// The names id and des repeat the top-level keys but land in the data_* fields,
			// because this loop runs inside the data object.
			case "id":
				item.data_id = in.nextInt();
				break;
			case "fid":
				item.data_fid = in.nextInt();
				break;
			case "postid":
				item.data_postid = in.nextInt();
				break;
			case "groupid":
				item.data_groupid = in.nextInt();
				break;
			case "game":
				item.data_game = in.nextString();
				break;
			case "title":
				item.data_title = in.nextString();
				break;
			case "des":
				item.data_des = in.nextString();
				break;
			case "content":
				item.data_content = in.nextString();
				break;
			case "forumcontent":
				item.data_forumcontent = in.nextString();
				break;
			case "shenducontent":
				item.data_shenducontent = in.nextString();
				break;
			case "pic":
				readPics(in, item);
				break;
			default:
				in.skipValue();
				break;
			}
		}
		in.endObject();
	}

	/** [{"ico":..,"pic":..}, ...] into picArrayMap; stays null when no picture is read **/
	private void readPics(JsonReader in, CommentNoteData item) throws IOException {
		if (in.peek() != JsonToken.BEGIN_ARRAY) {
			in.skipValue();
			return;
		}
		in.beginArray();
		while (in.hasNext()) {
			if (in.peek() != JsonToken.BEGIN_OBJECT) {
				in.skipValue();
				continue;
			}
			// Reset for each entry so a missing key never carries over from the previous picture.
			String ico = null, pic = null;
			in.beginObject();
			while (in.hasNext()) {
				String name = in.nextName();
				if (in.peek() != JsonToken.STRING) {
					in.skipValue();
				} else if (name.equals("ico")) {
					ico = in.nextString();
				} else if (name.equals("pic")) {
					pic = in.nextString();
				} else {
					in.skipValue();
				}
			}
			in.endObject();
			// Entries without a string ico are dropped, a missing pic stores null, and a repeated
			// ico replaces the earlier one. E.g. [{"ico":"s","pic":"b"},{"pic":"c"}] gives one
			// entry, s -> b.
			if (ico != null) {
				if (item.picArrayMap == null) {
					item.picArrayMap = new ArrayMap<String, String>();
				}
				item.picArrayMap.put(ico, pic);
			}
		}
		in.endArray();
	}

	/** Writes the item back with the same keys read() takes. **/
	@Override
	public void write(JsonWriter out, CommentNoteData item) throws IOException {
		if (item == null) {
			out.nullValue();
			return;
		}
		out.beginObject();
		out.name("id").value(item.id);
		out.name("uid").value(item.uid);
		out.name("username").value(item.username);
		out.name("ico").value(item.ico);
		out.name("isvip").value(item.isvip);
		out.name("datetime").value(item.datetime);
		out.name("des").value(item.des);
		out.name("category").value(item.type_data);
		// Each cert goes out as an object with an ico key, which readCerts turns back into the
		// same string.
		if (item.certList != null) {
			out.name("cert").beginArray();
			for (String cert : item.certList) {
				out.beginObject().name("ico").value(cert).endObject();
			}
			out.endArray();
		}
		// data is always written, even when every data_* field is default; null strings go through
		// value(String), and read treats a null or a missing key the same way.
		out.name("data").beginObject();
		out.name("id").value(item.data_id);
		out.name("fid").value(item.data_fid);
		out.name("postid").value(item.data_postid);
		out.name("groupid").value(item.data_groupid);
		out.name("game").value(item.data_game);
		out.name("title").value(item.data_title);
		out.name("des").value(item.data_des);
		out.name("content").value(item.data_content);
		out.name("forumcontent").value(item.data_forumcontent);
		out.name("shenducontent").value(item.data_shenducontent);
		if (item.picArrayMap != null) {
			out.name("pic").beginArray();
			// ArrayMap iterates in its own key order, so the pic array may come out in a different
			// order than it was read.
			for (Map.Entry<String, String> pic : item.picArrayMap.entrySet()) {
				out.beginObject().name("ico").value(pic.getKey()).name("pic").value(pic.getValue()).endObject();
			}
			out.endArray();
		}
		// The first endObject closes data and the second closes the item.
		out.endObject();
		out.endObject();
	}
}
