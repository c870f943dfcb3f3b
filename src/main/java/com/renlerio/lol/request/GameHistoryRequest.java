/*
 * Decodes the body, falling back to the default charset, and maps root.list into an ArrayList of
 * GamesArray with Gson as the result. JSON parse failures become a ParseError.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.GamesArray;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GameHistoryRequest extends BaseRequest<ArrayList<GamesArray>> {

	public GameHistoryRequest(String url,
			Listener<ArrayList<GamesArray>> listener) {
		super(url, listener);
	}

	@Override
	protected final Response<ArrayList<GamesArray>> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
			e.printStackTrace();
		}
		try {
			JsonObject object = new JsonParser().parse(body).getAsJsonObject();
			JsonObject root = object.getAsJsonObject("root");
			// The TypeToken keeps the element type, so Gson builds GamesArray items. A missing
			// "list" yields a null result that is still delivered as success.
			ArrayList<GamesArray> result=new Gson().fromJson(root.getAsJsonArray("list"), new TypeToken<ArrayList<GamesArray>>(){}.getType());
			return Response.success(result,HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonParseException e) {
			e.printStackTrace();
			return Response.error(new ParseError());
		}
	}

}
