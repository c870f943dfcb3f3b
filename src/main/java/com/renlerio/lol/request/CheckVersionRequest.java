/*
 * Checks for an app update: the body is parsed with Gson, and success is delivered only when its
 * "ver" is greater than AppDataEnum.INSTANCE.versionCode. A version that is not newer goes through
 * the error listener as a ParseError, so that path covers both "no update" and real failures.
 */
package com.renlerio.lol.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class CheckVersionRequest extends BaseRequest<JsonObject> {

	public CheckVersionRequest(Listener<JsonObject> listener,
			ErrorListener errorListener) {
		super(GlobleVar.buildUrl("Portal/p_appversion", true), listener,
				errorListener);
	}

	@Override
	protected final Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JsonParser parser=new JsonParser();
			JsonObject result=parser.parse(body).getAsJsonObject();
			// For example, ver 12 against versionCode 11 succeeds, while 11 against 11 falls to
			// the error below.
			if(result!=null&&result.isJsonObject()&&result.get("ver").getAsInt()>AppDataEnum.INSTANCE.versionCode)
				return Response.success(result,HttpHeaderParser.parseCacheHeaders(response));
			// Reached when the server version is not newer, not only when parsing fails.
			return Response.error(new ParseError());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError());
		} catch (JsonParseException je) {
			je.printStackTrace();
			return Response.error(new ParseError());
		}
	}

}
