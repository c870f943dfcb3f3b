/*
 * Parses a news list from the "article" array of a response body into an ArrayList of News,
 * working through BaseRequest's parseBody hook on already decoded text. When the body is empty,
 * lacks "article" or is malformed JSON, it defers to the BaseRequest implementation. Subclasses
 * can observe the parsed list through onListParsed before it is delivered.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.News;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;

public class NewsListRequest extends
		BaseRequest<ArrayList<News>> {

	public NewsListRequest(String url) {
		super(url, null);
	}

	@Override
	protected final Response<ArrayList<News>> parseBody(
			String body, NetworkResponse response) {
		ArrayList<News> newsList;
		if (!TextUtils.isEmpty(body)) {
			try {
				JsonParser parser = new JsonParser();
				JsonObject jobj = parser.parse(body)
						.getAsJsonObject();
				JsonArray jarray;
				if (jobj.has("article")) {
					jarray = jobj.getAsJsonArray("article");
				} else {
					jarray = null;
				}
				if (jarray != null) {
					Gson gson = new Gson();
					newsList = gson.fromJson(
							jarray,
							new TypeToken<ArrayList<News>>() {
							}.getType());
					// Runs on the parsing thread, before deliverResponse, and receives the same
					// list instance that will be delivered.
					onListParsed(newsList);
					return Response.success(
							newsList,
							HttpHeaderParser
									.parseCacheHeaders(response));
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		// Reached for an empty body, a missing "article" key or a caught parse error, leaving the
		// outcome to BaseRequest.
		return super.parseBody(body, response);
	}

	protected void onListParsed(ArrayList<News> body) {}

    @Override
    protected void deliverResponse(ArrayList<News> body) {
        super.deliverResponse(body);
    }
}
