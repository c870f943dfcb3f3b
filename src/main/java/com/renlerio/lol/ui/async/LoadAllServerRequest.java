/*
 * A POST request that, while parsing the reply, stores the reply's "server" JSON array in the
 * shared AppManager cache. It then hands the response to the base class parsing unchanged.
 */
package com.renlerio.lol.ui.async;

import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllServerRequest extends BaseObjRequest {

	public LoadAllServerRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(1, url, listener, errorListener); // POST
	}
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject object=new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			JSONArray array=object.optJSONArray("server");
			// optJSONArray yields null when the key is absent or not an array, so in that case the
			// cache is overwritten with null.
			AppManager.getInstance().cachedData = array;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when decoding failed, because decode errors only print a stack trace, so the
		// listener's result depends solely on the base parsing.
		return super.parseNetworkResponse(response);
	}
}
