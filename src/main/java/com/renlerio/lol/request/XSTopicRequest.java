/*
 * Reads the article.topics array the same way as StringArrayRequest. On success it also stores the
 * array and a timestamp in the AppManager cache before delivering it. Malformed JSON produces a
 * ParseError and leaves the cache untouched.
 */
package com.renlerio.lol.request;

import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

public class XSTopicRequest extends StringArrayRequest {

	public XSTopicRequest(String url, Listener<String[]> callback) {
		super(url, callback);
	}

	@Override
	protected final Response<String[]> parseBody(String jsonString,
			NetworkResponse response) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject json = parser.parse(jsonString).getAsJsonObject();
			// article must be an object and topics an array. Each element is converted with
			// getAsString.
			JsonArray jsonArray = json.get("article").getAsJsonObject()
					.get("topics").getAsJsonArray();
			int size = jsonArray.size();
			String[] topics = new String[size];
			for (int i = 0; i < size; i++) {
				topics[i] = jsonArray.get(i).getAsString();
			}
			// The array and the time it was stored are cached together, so readers of
			// "xstopic_array" can judge its age from "xstopic_time".
			AppManager.getInstance().cache.put("xstopic_array", topics);
			// elapsedRealtime counts milliseconds since boot, including deep sleep. The stamp is
			// unaffected by wall-clock changes but restarts after a reboot.
			AppManager.getInstance().cache.put("xstopic_time", SystemClock.elapsedRealtime());
			return Response.success(topics,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// On malformed JSON nothing is cached, so any earlier array and time stay in place.
			return Response.error(new ParseError());
		}
	}
}
