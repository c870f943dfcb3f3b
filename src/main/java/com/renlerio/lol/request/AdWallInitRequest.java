/*
 * Fetches the ad-wall list, takes the "article" array from the JSON body as the result, and also
 * stores that array in the shared DateEnum.INSTANCE.articles. Other code reading that field sees
 * the list from the last successful parse, even without a listener callback.
 */
package com.renlerio.lol.request;

import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**积分墙初始化请求**/
public class AdWallInitRequest extends BaseRequest<JSONArray> {

	public AdWallInitRequest(Listener<JSONArray> listener) {
		super(GlobleVar.buildUrl("Portal/p_jifenqianglist",true), listener, null, (byte) 0);
	}

	@Override
	protected final Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset named in the response headers. An unsupported charset is caught
			// below and becomes a ParseError.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject object=new JSONObject(body);
			// getJSONArray throws when "article" is missing or is not an array, so a bad body
			// never overwrites the shared field.
			JSONArray data=object.getJSONArray("article");
			DateEnum.INSTANCE.articles = data;
			return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

}
