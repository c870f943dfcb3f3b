/*
 * Turns a JSON reply into a NetResult by walking the members of its "root" object. "msg" fills
 * msg, and "status" sets statue to 1 or 0. Every other member is handed to addItem. The body is
 * decoded with the header charset, or the platform default if that charset fails. Only JSON that
 * cannot be parsed produces a ParseError.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.NetResult;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StatueRequest extends BaseRequest<NetResult> {

	public StatueRequest(String url, Listener<NetResult> callback) {
		super(url, callback);
	}

	public StatueRequest(String url, Map<String, String> params,
			Listener<NetResult> callback) {
		super(url, params, callback);
	}

	@Override
	protected final Response<NetResult> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		try {
			jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the header names a charset Java cannot decode, the body is read with the platform
			// default charset instead of failing the request.
			jsonString = new String(response.data);
		}
		try {
			JsonParser parser = new JsonParser();
			JsonObject json = parser.parse(jsonString).getAsJsonObject();
			NetResult result = new NetResult();
			// A reply with no "root" still succeeds and delivers a NetResult that this method has
			// left unfilled.
			if(json.has("root"))
			{
				JsonObject objRoot = json.getAsJsonObject("root");
				for (java.util.Map.Entry<String, JsonElement> item : objRoot
						.entrySet()) {
					String key = item.getKey();
					if (TextUtils.equals("msg", key)) {
						result.msg = item.getValue().getAsString();
					} else if (TextUtils.equals("status", key)) {
						String statueString = item.getValue().getAsString();
						// An empty status leaves statue unchanged. "success" gives 1, and any
						// other text, such as "fail", gives 0.
						if (!TextUtils.isEmpty(statueString)) {
							if (TextUtils.equals("success", statueString)) {
								result.statue = 1;
							} else{
								result.statue = 0;
							}
						}
					} else {
						// Every other member, whatever its JSON type, is passed to addItem as a
						// key/value entry.
						result.addItem(item);
					}
				}
			}
			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonParseException e) {
			e.printStackTrace();
			// Malformed JSON becomes a ParseError. This branch catches only JsonParseException.
			return Response.error(new ParseError(e));
		}
	}
}
