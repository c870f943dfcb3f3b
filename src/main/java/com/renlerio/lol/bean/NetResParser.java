package com.renlerio.lol.bean;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the "status" and "msg" of root into a NetRes; other members are skipped.
 */
public class NetResParser {

	/**
	 * @return the filled NetRes, or null when the text is not such a reply
	 */
	public NetRes parseJson(String json) {
		if (json == null) {
			return null;
		}
		NetRes res = new NetRes();
		JsonReader reader = new JsonReader(new StringReader(json));
		try {
			parseResult(reader, res);
			reader.close();
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			return null;
		}
		return res;
	}

	public NetRes parseResult(JsonReader reader, NetRes res) throws IOException {
		if (res == null) {
			res = new NetRes();
		}
		reader.beginObject();
		while (reader.hasNext()) {
			if (reader.nextName().equals("root")
					&& reader.peek() == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					if (reader.peek() == JsonToken.NULL) {
						reader.skipValue();
						continue;
					}
					switch (name) {
					case "status":
						res.statue = reader.nextString();
						break;
					case "msg":
						res.msg = reader.nextString();
						break;
					default:
						reader.skipValue();
						break;
					}
				}
				reader.endObject();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return res;
	}
}
