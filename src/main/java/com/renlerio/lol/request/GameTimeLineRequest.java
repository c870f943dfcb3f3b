/*
 * Decodes a response into a GameTimeLine bean from the top-level "root" object. It then runs the
 * bean's own initGameTimeList and parseGameCert steps before handing the bean to Volley with cache
 * headers. An unsupported header charset falls back to the default charset, and JSON parse
 * failures yield a ParseError.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.GameTimeLine;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class GameTimeLineRequest extends
		BaseRequest<GameTimeLine> {

	public GameTimeLineRequest(String url,
			Listener<GameTimeLine> listener) {
		super(url, listener);
	}

	@Override
	protected final Response<GameTimeLine> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		Response<GameTimeLine> r;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			jsonString = new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			jsonString = new String(response.data);
			e.printStackTrace();
		}
		try {
			JsonParser parser = new JsonParser();
			JsonObject jobj = parser.parse(jsonString)
					.getAsJsonObject();

			jobj = jobj.getAsJsonObject("root");
			Gson gson = new Gson();

            GameTimeLine bean = gson.fromJson(jobj,
					GameTimeLine.class);
            // These two calls run in this order on the parsing thread, so the listener only ever
            // receives a bean on which both have run.
            bean.initGameTimeList();
            bean.parseGameCert();
            r = Response.success(
					bean,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonParseException e) {
			e.printStackTrace();
			r = Response.error(new ParseError());
		}

		return r;
	}
}
