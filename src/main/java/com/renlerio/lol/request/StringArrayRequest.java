/*
 * Turns an already-decoded JSON body into a String array taken from its article.topics list. The
 * array's cache headers come from the response.
 */
package com.renlerio.lol.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.base.BaseRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

public class StringArrayRequest extends BaseRequest<String[]> {

	public StringArrayRequest(String url, Listener<String[]> callback) {
		super(url, callback);
	}

	@Override
	protected Response<String[]> parseBody(String jsonString,
			NetworkResponse response) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject json = parser.parse(jsonString).getAsJsonObject();
			// article must be an object and topics must be an array. Each element is read with
			// getAsString, so ["a",3] becomes {"a","3"}.
			JsonArray jsonArray = json.get("article").getAsJsonObject()
					.get("topics").getAsJsonArray();
			int size = jsonArray.size();
			String[] topics = new String[size];
			for (int i = 0; i < size; i++) {
				topics[i] = jsonArray.get(i).getAsString();
			}
			return Response.success(topics,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Only syntax errors are caught here, and the ParseError they produce carries no
			// cause.
			return Response.error(new ParseError());
		}
	}
}
