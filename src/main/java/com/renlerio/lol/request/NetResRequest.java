/*
 * Parses a response body into a NetRes by streaming it through NetResParser with a Gson
 * JsonReader, rather than building a JSON tree first. It overrides BaseRequest's parseBody hook,
 * so it receives text that is already decoded. An IOException while reading yields a VolleyError
 * wrapping it, and custom headers are passed through to BaseRequest.
 */
package com.renlerio.lol.request;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.NetResParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

public class NetResRequest extends
		BaseRequest<NetRes> {
	
	public NetResRequest(String url,
			Map<String, String> headers, Listener<NetRes> listener) {
		super(url, headers, listener);
	}

	public NetResRequest(String url,
			Map<String, String> resIdSet,
			Listener<NetRes> listener, byte unused) {
		this(url,resIdSet,listener);
	}

	@Override
	protected final Response<NetRes> parseBody(
			String body, NetworkResponse response) {
		// The result object is created first and filled in place by parseResult, so it is returned
		// exactly as parseResult left it.
		NetRes res = new NetRes();
		try {
			JsonReader reader = new JsonReader(
					new StringReader(body));
			NetResParser parser = new NetResParser();
			parser.parseResult(reader, res);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}
		return Response.success(res,
				HttpHeaderParser.parseCacheHeaders(response));
	}

}
