/*
 * Converts users to and from JSON with Gson's streaming reader and writer. Parsing walks one user
 * object key by key and hands a "cert" array to the certificate parser. List parsing repeats that
 * for each array element. Writing emits uid, name, icon and certificates under the Column_ key
 * names, and the list writer loops over the single-user writer. IOExceptions are caught where they
 * occur, printed and not rethrown, so callers get partial or null results instead of an exception.
 */
package com.renlerio.lol.bean;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.vov.vitamio.utils.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserParser {

	public static final String Column_UID = "uid";

	public static final String Column_UserGender = "user_gender";
	public static final String Column_UserName = "user_name";
	public static final String Column_VIP = "vip";
	public static final String Column_UserIco = "user_ico";

	public static final String Column_UserCerts = "user_certs";
	public int usableUserNum = 0;

	public UserParser() {

	}

	/**
	 * Appends the JSON array at the reader's position to certList. For an object element, only its
	 * non-null "ico" string is added; a bare string is added as is, and any other element is
	 * skipped, so [{"ico":"a"},"b",3] appends a and b. Returns true only if the whole array was
	 * consumed; a null list logs and leaves the array unread.
	 */
	public boolean parseCerts(JsonReader jsonReader, List<String> certList) {
		boolean success = false;
		if (certList == null) {
			Log.e("Parser User", "certList is null !!");
		} else {
			try {
				jsonReader.beginArray();
				while (jsonReader.hasNext()) {
					if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
						jsonReader.beginObject();
						while (jsonReader.hasNext()) {
							String name = jsonReader.nextName();
							// nextString would throw on a null value, so it is skipped explicitly.
							if (jsonReader.peek() == JsonToken.NULL) {
								jsonReader.skipValue();
								continue;
							}
							switch (name) {
							case "ico":
								certList.add(jsonReader.nextString());
								break;
							default:
								jsonReader.skipValue();
								break;
							}
						}
						jsonReader.endObject();
					} else if (jsonReader.peek() == JsonToken.STRING) {
						certList.add(jsonReader.nextString());
					} else {
						jsonReader.skipValue();

					}
				}
				jsonReader.endArray();
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public User parseJson(JsonReader reader) {
		User user = new User();
		parseUserJson(reader, user);
		return user;
	}

	/**
	 * Fills the given User, or a new one when user is null, and returns it; keys other than uid,
	 * username, ico and cert are skipped.
	 */
	public User parseUserJson(JsonReader reader, User user) {
		if (user == null) {
			user = new User();
		}
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String action = reader.nextName();
				switch (action) {
				case "uid":
					user.uid = reader.nextInt();
					break;
				case "username":
					user.username = reader.nextString();
					break;
				case "ico":
					user.ico = reader.nextString();
					break;
				case "cert":
					// A non-array cert leaves certList as it was, while an array replaces its
					// contents in the reused list.
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						if (user.certList == null) {
							user.certList = new LinkedList<>();
						} else {
							user.certList.clear();
						}
						parseCerts(reader, user.certList);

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
		return user;
	}

	/**
	 * Appends a fresh User for each array element to userList, which is a new ArrayList when null.
	 */
	public List<User> parseUsersJson(JsonReader reader, List<User> userList) {
		if (userList == null) {
			userList = new ArrayList<>();
		}
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				User user = new User();
				parseUserJson(reader, user);
				userList.add(user);
			}

			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userList;
	}

	public List<User> parseUsersJson(String usersJsonStr, List<User> userList) {
		StringReader stringReader = new StringReader(usersJsonStr);
		try {
			JsonReader jsonReader = new JsonReader(stringReader);
			// The reader overload handles its own parse errors, so this catch only covers close.
			userList = parseUsersJson(jsonReader, userList);
			jsonReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return userList;
	}

	public String toJson(User user) {
		String jsonStr = null;
		StringWriter shellWriter = null;
		JsonWriter jsonWriter = null;
		try {
			shellWriter = new StringWriter();
			jsonWriter = new JsonWriter(shellWriter);
			jsonWriter.setIndent(" ");

			toJson(jsonWriter, user);
			// Closing checks the document is complete, so an unbalanced write becomes an
			// IOException here and null is returned.
			jsonWriter.close();

			jsonStr = shellWriter.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (jsonWriter != null) {
				try {
					jsonWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonStr;
	}

	/**
	 * Writes one non-null user onto a writer that the caller owns and must close. uid and username
	 * are always written, but a user with an empty icon or no certificates gets no user_ico or
	 * user_certs key.
	 */
	public void toJson(JsonWriter jsonWriter, User user) {
		try {
			jsonWriter.beginObject();
			jsonWriter.name(Column_UID).value(user.uid);
			jsonWriter.name(Column_UserName).value(user.username);
			if (!TextUtils.isEmpty(user.ico)) {
				jsonWriter.name(Column_UserIco).value(user.ico);
			}

			if (user.certList != null && !user.certList.isEmpty()) {
				jsonWriter.name(Column_UserCerts);
				jsonWriter.beginArray();
				for (String certStr : user.certList) {
					jsonWriter.value(certStr);
				}
				jsonWriter.endArray();
			}
			jsonWriter.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 转换用户列表，跳过 uid <= 0 的用户
	 */
	public String toUserArrayJson(JsonWriter jsonWriter, List<User> userList) {
		// A null or empty list writes nothing, not even [], and returns null. With a caller's
		// writer, the output goes there and the result is null, since only a writer created here
		// is read back.
		String jsonStr = null;
		if (userList == null || userList.isEmpty()) {
			Log.e("User_parse", "UserList = NULL or Empty ！！");
		} else {
			StringWriter shellWriter = null;
			if (jsonWriter == null) {
				shellWriter = new StringWriter();
				jsonWriter = new JsonWriter(shellWriter);
			}
			try {
				jsonWriter.beginArray();

				for (User user : userList) {
					if (user.uid <= 0) {
						continue;
					}

					toJson(jsonWriter, user);
				}

				jsonWriter.endArray();
				if (shellWriter != null) {
					jsonStr = shellWriter.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// A caller's writer stays open for further output.
				if (shellWriter != null) {
					try {
						jsonWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return jsonStr;
	}
}
