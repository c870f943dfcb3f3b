/*
 * Turns comment JSON, read token by token from a Gson JsonReader, into Commentary objects.
 * parseJson walks the top-level object and takes msg and status into a NetRes, the comment array
 * and reply object under root.comments, and a top-level article array. Arrays go through
 * parseCommentJsonArray and each element through parseItemJson. parseItemJson sends its replys
 * array to parseReviewJson and its cert array to parseCertJson. Each parse method consumes one
 * whole JSON value, so the caller's reader is left on the next member. Unknown keys are skipped,
 * and null values are skipped in comment, reply and cert objects.
 */
package com.renlerio.lol.bean;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CommentaryParser {

	/**
	 * Returns the ico strings of a cert array in order. Objects without ico add nothing, and an
	 * empty array gives an empty list; errors propagate to the caller.
	 */
	private LinkedList<String> parseCertJson(JsonReader reader)
			throws IOException {
		reader.beginArray();
		final LinkedList<String> certs = new LinkedList<String>();
		while (reader.hasNext()) {
			reader.beginObject();
			while (reader.hasNext()) {
				final String key = reader.nextName();
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					continue;
				}
				switch (key) {
				case "ico":
					certs.add(reader.nextString());
					break;
				default:
					reader.skipValue();
					break;
				}
			}
			reader.endObject();
		}
		reader.endArray();
		return certs;
	}

	/**
	 * Copies id, author name, uid, avatar URL, cert list and time into dst and returns dst.
	 * Content, like and reply fields of dst are left as they were, and both objects then hold the
	 * same certList object.
	 */
	public Commentary clone(Commentary dst, Commentary src) {
		dst.commentId = src.commentId;
		dst.userName = src.userName;
		dst.userUid = src.userUid;
		dst.userIcoURL = src.userIcoURL;
		dst.certList = src.certList;
		dst.time = src.time;
		return dst;
	}

	public List<Commentary> parseCommentJsonArray(JsonReader reader,
			List<Commentary> src) {
		// Appends to the caller's list, or to a new LinkedList when it is null. On an IOException
		// the trace is printed and whatever was parsed so far is returned.
		List<Commentary> commentList = src;
		if (commentList == null) {
			commentList = new LinkedList<Commentary>();
		}
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				Commentary textComment = parseItemJson(reader);
				if (textComment != null) {
					commentList.add(textComment);
				}
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return commentList;
	}

	public Commentary parseItemJson(JsonReader reader) {
		Commentary textComment = new Commentary();
		parseItemJson(reader, textComment);
		return textComment;
	}

	/**
	 * Fills textComment, or a new Commentary when it is null, and returns the object filled. Keys
	 * absent from the JSON leave earlier values in place, and an IOException leaves the object
	 * partly filled.
	 */
	public Commentary parseItemJson(JsonReader reader, Commentary textComment) {
		Commentary resultComment = textComment;
		try {
			reader.beginObject();
			if (textComment == null) {
				resultComment = new Commentary();
			}
			while (reader.hasNext()) {
				final String key = reader.nextName();
				// Skipping nulls here keeps nextString and nextInt from being called on a null
				// token, which Gson rejects.
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					continue;
				}
				switch (key) {
				case "cert":
					LinkedList<String> certs = parseCertJson(reader);
					resultComment.certList = certs;
					break;
				case "id":
					resultComment.commentId = reader.nextInt();
					break;
				// All three keys write likeNum, so when an object carries several of them the last
				// one in document order wins.
				case "dingnum":
				case "good":
				case "shuangnum":
					resultComment.likeNum = reader.nextInt();
					break;
				case "content":
					resultComment.content = reader.nextString();
					break;
				case "uid":
					resultComment.userUid = reader.nextInt();
					break;
				case "ico":
					resultComment.userIcoURL = reader.nextString();
					break;
				case "username":
					resultComment.userName = reader.nextString();
					break;
				case "datetime":
					resultComment.time = reader.nextString();
					break;
				case "replyid":
					resultComment.replyId = reader.nextInt();
					break;
				case "isvip":
					resultComment.vip = reader.nextInt();
					break;
				case "replynum":
					resultComment.commentNum = reader.nextInt();
					break;
				case "replys":
					// An existing reply list is emptied rather than appended to, so reparsing into
					// a reused object does not duplicate replies. A non-array value is skipped and
					// leaves the old list untouched.
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						reader.beginArray();
						if (resultComment.reviewCommentList == null) {
							resultComment.reviewCommentList = new LinkedList<ReviewComment>();
						} else {
							resultComment.reviewCommentList.clear();
						}
						while (reader.hasNext()) {
							ReviewComment reviewComment = parseReviewJson(reader);
							if (reviewComment != null) {
								resultComment.reviewCommentList
										.add(reviewComment);
							}
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}

					break;
				default:
					reader.skipValue();
					break;
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultComment;
	}

	/**
	 * Passes no list to fill, so the result is null unless a comment or article array is present.
	 */
	public List<Commentary> parseJson(JsonReader reader, NetRes src,
			Commentary item) {
		return parseJson(reader, null, src, item);
	}

	/**
	 * @param reader
	 *            json reader
	 * @param commentList
	 *            list to fill, may be null
	 * @param src
	 *            response info to fill, may be null
	 * @param item
	 *            reply item to fill, may be null
	 * @return the list passed in, or a new one if comments were found
	 * **/
	public List<Commentary> parseJson(JsonReader reader,
			List<Commentary> commentList, NetRes src, Commentary item) {
		List<Commentary> resultList = commentList;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				final String name = reader.nextName();
				if (name.equals("root")) {
					reader.beginObject();
					while (reader.hasNext()) {
						final String attrName = reader.nextName();
						switch (attrName) {
						case "msg":
							if (src != null) {
								src.msg = reader.nextString();
							} else {
								reader.skipValue();
							}
							break;
						case "status":
							if (src != null) {
								src.statue = reader.nextString();
							} else {
								reader.skipValue();
							}
							break;
						case "comments":
							reader.beginObject();
							while (reader.hasNext()) {
								switch (reader.nextName()) {
								case "comment":
									// The list is created only when an array is met, which is why
									// the result can be null.
									if (resultList == null) {
										resultList = new LinkedList<Commentary>();
									}
									parseCommentJsonArray(reader, resultList);
									break;
								case "reply":
									if (item == null) {
										item = new Commentary();
									}
									parseItemJson(reader, item);
									break;
								default:
									reader.skipValue();
									break;
								}
							}
							reader.endObject();
							break;
						default:
							reader.skipValue();
							break;
						}
					}
					reader.endObject();
					// The root value is already consumed; falling through to skipValue would act
					// on the following member instead.
					continue;
				} else if (name.equals("article")) {
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						if (resultList == null) {
							resultList = new LinkedList<Commentary>();
						}
						parseCommentJsonArray(reader, resultList);
						continue;
					}
				}
				// Reached for every other member, and for an article value that is not an array.
				reader.skipValue();
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * @return ReviewComment
	 * **/
	public ReviewComment parseReviewJson(JsonReader reader) throws IOException {
		// Reads content and id directly, and the uid and username of the from and to objects into
		// the sender and recipient fields.
		reader.beginObject();
		final ReviewComment reviewComment = new ReviewComment();
		while (reader.hasNext()) {
			final String key = reader.nextName();
			if (reader.peek() == JsonToken.NULL) {
				reader.skipValue();
				continue;
			}

			switch (key) {
			case "content":
				reviewComment.content = reader.nextString();
				break;
			case "id":
				reviewComment.id = reader.nextInt();
				break;
			case "from":
				reader.beginObject();
				while (reader.hasNext()) {
					switch (reader.nextName()) {
					case "uid":
						reviewComment.fromUserId = reader.nextInt();
						break;
					case "username":
						reviewComment.fromUserName = reader.nextString();
						break;
					default:
						reader.skipValue();
						break;
					}
				}
				reader.endObject();
				break;
			case "to":
				reader.beginObject();
				while (reader.hasNext()) {
					switch (reader.nextName()) {
					case "uid":
						reviewComment.toUserId = reader.nextInt();
						break;
					case "username":
						reviewComment.toUserName = reader.nextString();
						break;
					default:
						reader.skipValue();
						break;
					}
				}
				reader.endObject();
				break;

			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();
		return reviewComment;
	}
}
