/*
 * Parses a push registration response into an org.json JSONObject with cache metadata. Unlike the
 * requests that fall back to the default charset, this one reports an unsupported header charset
 * as a ParseError. Text that is not a JSON object is also reported as a ParseError.
 */
package com.renlerio.lol.request;

import com.renlerio.lol.base.BaseObjRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterRequest extends
		BaseObjRequest {

	public PushRegisterRequest(String url) {
		super(url, null);
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(
                                     NetworkResponse response) {
		String jsonString;
		Response<JSONObject> r;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			jsonString = new String(response.data, charset);
			// The whole response must be one JSON object; a top-level array fails with a
			// JSONException.
			JSONObject jobj = new JSONObject(jsonString);
			r = Response.success(jobj,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			r = Response.error(new ParseError(e));
		} catch (JSONException e){
			r = Response.error(new ParseError(e));
		}
		return r;
	}
}
