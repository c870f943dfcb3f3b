/*
 * Fetches the server list from a fixed portal path built by GlobleVar.buildUrl and returns the
 * "server" JSON array. On success the array is also stored in AppManager's cachedData, so other
 * code can read it without another request. A missing array or bad JSON gives a plain VolleyError.
 */
package com.renlerio.lol.request;

import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequest extends
		BaseRequest<JSONArray> {

	public ServerRequest(
			Listener<JSONArray> listener) {
		this(GlobleVar
				.buildUrl("/Portal/p_lol_server_list/"),
				listener);
	}

	/**
	 * Private, so callers can only use the fixed URL.
	 */
	private ServerRequest(String url,
			Listener<JSONArray> listener) {
		super(url,listener);
	}

	@Override
	protected final Response<JSONArray> parseBody(
			String body, NetworkResponse response) {
		Response<JSONArray> r;
		JSONArray jarray;
		try {
			JSONObject jobj = new JSONObject(body);
			// optJSONArray returns null when "server" is missing or not an array, which leads to
			// the error branch below.
			jarray = jobj.optJSONArray("server");
		} catch (JSONException e) {
			e.printStackTrace();
			jarray = null;
		}
		if (jarray != null) {
			AppManager manager = AppManager
					.getInstance();
			// The shared cache is set on the parsing thread before the listener receives the same
			// array.
			manager.cachedData = jarray;
			r = Response.success(jarray,
					HttpHeaderParser
							.parseCacheHeaders(response));
		} else {
			r = Response.error(new VolleyError());
		}
		return r;
	}
}
