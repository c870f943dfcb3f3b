/*
 * Maps the "article" array of a JSON response to an ArrayList of BannerBean. Text is decoded with
 * the header charset, Gson maps the array through a TypeToken, and the list is returned with cache
 * metadata. An unsupported charset, malformed JSON or a missing "article" key each give a
 * ParseError.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.BannerBean;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NewsBannerRequest extends
		BaseRequest<ArrayList<BannerBean>> {

	public NewsBannerRequest(String url,
			Listener<ArrayList<BannerBean>> listener) {
		super(url, listener, null, (byte) 0);
	}

	@Override
	protected final Response<ArrayList<BannerBean>> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		Response<ArrayList<BannerBean>> r;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			jsonString = new String(response.data, charset);
			JsonParser parser = new JsonParser();
			JsonObject jobj = parser.parse(jsonString)
					.getAsJsonObject();
			JsonArray jarray;
			// The has check guards the lookup, so a response without "article" reaches the
			// ParseError branch instead of yielding a null list.
			if (jobj.has("article")) {
				jarray = jobj.getAsJsonArray("article");
			} else {
				jarray = null;
			}
			if (jarray != null) {
				Gson gson = new Gson();
                // Each array element becomes one BannerBean, in array order.
                ArrayList<BannerBean> users = gson.fromJson(jarray, new TypeToken<ArrayList<BannerBean>>(){}.getType());
				r = Response.success(
						users,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				r = Response.error(new ParseError(
						response));
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			r = Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			r = Response.error(new ParseError(e));
		}

		return r;
	}
}
