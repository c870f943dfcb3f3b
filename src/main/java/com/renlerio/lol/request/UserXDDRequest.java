/*
 * Requests user info from a URL that carries the caller's parameters. It delivers the reply's
 * "root" JSONObject to the listener. Decoding or JSON failures go to the error listener as a
 * ParseError.
 */
package com.renlerio.lol.request;

import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserXDDRequest extends BaseObjRequest {
	public UserXDDRequest(Map<String, String> params,
			Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// Parameters are folded into the URL by GlobleVar.buildSdkUrlWithParams, with a
		// "user_info?" prefix, rather than being sent as form fields.
		super(GlobleVar.buildSdkUrlWithParams("user_info?", params), listener,errorListener);
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
			JSONObject jsonObject = new JSONObject(jsonString);
			// optJSONObject returns null when "root" is absent or is not an object, so a reply
			// without it still counts as a success carrying null.
			return Response.success(jsonObject.optJSONObject("root"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures, an unsupported charset or invalid JSON, become a ParseError holding
			// the cause. Neither is logged.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
