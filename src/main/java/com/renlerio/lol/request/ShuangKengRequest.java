/*
 * Sends a request with caller-supplied form parameters and accepts a reply only when its JSON
 * "root" object reports a "success" status, passing that root object to the listener. The
 * constructor stores the parameter map that getParams returns. parseNetworkResponse decodes the
 * body with the charset named in the response headers. Any other status, or malformed JSON, is
 * turned into a ParseError for the error listener.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ShuangKengRequest extends BaseRequest<JsonObject> {
	private boolean enabled = false;
	/**
	 * Returned as-is by getParams, so these entries become the request's form parameters.
	 */
	private Map<String, String> params;

	public ShuangKengRequest(String url, Map<String, String> params, Listener<JsonObject> callback,
			ErrorListener errorListener, boolean enabled) {
		super(url, callback, errorListener, (byte) 0);
		this.params = params;
		this.enabled = enabled;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected final Response<JsonObject> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
			JsonParser parser = new JsonParser();
			// If the "root" member is missing, this yields null rather than throwing, and the null
			// check below turns that into a ParseError.
			JsonObject jsonStatus = parser.parse(jsonString).getAsJsonObject()
					.getAsJsonObject("root");
			// only a "success" status counts as a valid result
			if (jsonStatus != null
					&& TextUtils.equals("success", jsonStatus.get("status")
							.getAsString())) {
				// The cache headers are parsed from the same response, so Volley can cache this
				// root object.
				return Response.success(jsonStatus, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				return Response.error(new ParseError());
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			// Both catch branches log the failure and wrap the cause in a ParseError, so the error
			// listener can see why decoding failed.
			return Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}
}
