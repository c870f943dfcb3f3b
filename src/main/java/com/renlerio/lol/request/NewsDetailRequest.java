/*
 * Fills the HTML content template held by AppManager with a news article's title, date line and
 * body. It returns the article JSON with its "content" replaced by that filled page. If no
 * template is available, or the charset or JSON is bad, the result is a plain VolleyError. The
 * template must therefore be loaded in AppManager before this request's response is parsed.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class NewsDetailRequest extends
		BaseRequest<JsonObject> {

	public NewsDetailRequest(String url,
			Listener<JsonObject> listener) {
		super(url, listener, null, (byte) 0);
	}

	@Override
	protected final Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		Response<JsonObject> r;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);

			jsonString = new String(response.data, charset);
			JsonParser parser = new JsonParser();
			JsonObject jobj = parser.parse(jsonString)
					.getAsJsonObject();
			AppManager manager = AppManager.getInstance();
			String content_tmplate = manager.getContentTemplate();
			if (!TextUtils.isEmpty(content_tmplate)) {
				String from = jobj.get("from").getAsString();
				String datetime = jobj.get("datetime")
						.getAsString();
				// The source is appended after a tab, so datetime "T" and from "S" give the line
				// "T\tS" that fills the datetime slot.
				datetime = datetime+"\t"+from;
				String body = jobj.get("content")
						.getAsString();
				// Title, datetime and body are inserted with replace, which is literal.
				content_tmplate = content_tmplate.replace(
						"【title】",
						jobj.get("title").getAsString());
				content_tmplate = content_tmplate.replace(
						"【datetime】", datetime);
				// Every occurrence of "-placeholder" is removed from the body before it goes into
				// the page.
				body = body.replaceAll("-placeholder", "");
				content_tmplate = content_tmplate.replace(
						"【body】", body);
				// Overwrites the raw body in the returned object, so the listener sees only the
				// finished page in "content".
				jobj.addProperty("content", content_tmplate);
				r = Response.success(jobj,HttpHeaderParser.parseCacheHeaders(response));
			} else {
				r = Response.error(new VolleyError());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			r = Response.error(new VolleyError());
		} catch (JsonParseException e){
			e.printStackTrace();
			r = Response.error(new VolleyError());
		}
		return r;
	}
}
