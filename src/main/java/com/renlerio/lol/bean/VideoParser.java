package com.renlerio.lol.bean;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams the portal video replies into Video: a list reply {"article":[{...},...]} and a detail
 * reply whose fields sit at the top level or inside an "article"/"root" object.
 */
public class VideoParser {

	/**
	 * Reads the list of a list reply, appending to videos (a new list when null).
	 *
	 * @return the list, or null when the reply holds no "article" array
	 */
	public List<Video> parseJsonRoot(JsonReader reader, List<Video> videos) throws IOException {
		List<Video> result = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("article") && reader.peek() == JsonToken.BEGIN_ARRAY) {
				result = videos == null ? new ArrayList<Video>() : videos;
				reader.beginArray();
				while (reader.hasNext()) {
					if (reader.peek() == JsonToken.BEGIN_OBJECT) {
						Video video = new Video();
						parseFields(reader, video);
						result.add(video);
					} else {
						reader.skipValue();
					}
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return result;
	}

	/** Fills video from a detail reply; a read error leaves what was read so far. **/
	public Video parseJson(JsonReader reader, Video video) {
		if (video == null) {
			video = new Video();
		}
		try {
			parseFields(reader, video);
		} catch (IOException | IllegalStateException | NumberFormatException e) {
			e.printStackTrace();
		}
		return video;
	}

	private void parseFields(JsonReader reader, Video video) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			JsonToken token = reader.peek();
			if (token == JsonToken.NULL) {
				reader.skipValue();
				continue;
			}
			if (token == JsonToken.BEGIN_OBJECT
					&& (name.equals("article") || name.equals("root"))) {
				parseFields(reader, video);
				continue;
			}
			switch (name) {
			case "id":
				video.id = reader.nextInt();
				break;
			case "title":
				video.title = reader.nextString();
				break;
			case "des":
				video.des = reader.nextString();
				break;
			case "ico":
				video.icoUrl = reader.nextString();
				break;
			case "datetime":
				video.time = reader.nextString();
				break;
			case "from":
				video.from = reader.nextString();
				break;
			case "viewnum":
				video.viewNum = reader.nextLong();
				break;
			case "m3u8":
				video.m3u8Url = reader.nextString();
				break;
			case "url":
				video.siteUrl = reader.nextString();
				break;
			case "dingnum":
				video.likeNum = reader.nextInt();
				break;
			case "cainum":
				video.unlikeNum = reader.nextInt();
				break;
			case "commentnum":
				video.commentnum = reader.nextInt();
				break;
			case "replynum":
				video.replynum = reader.nextInt();
				break;
			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();
	}
}
