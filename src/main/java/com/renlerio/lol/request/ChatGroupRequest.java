/*
 * Loads chat group info from the "root" object of a JSON body and always delivers a ChatGroupInfo
 * on success. When root.status equals "error", the result is a bare object with statue -1 and the
 * server's "msg". Any other status, or no status, maps root.info with Gson. Only JSON parse
 * failures reach the error listener.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.ChatGroupInfo;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class ChatGroupRequest extends BaseRequest<ChatGroupInfo> {

	public ChatGroupRequest(String url,
			Listener<ChatGroupInfo> listener) {
		super(url, listener);
	}

	@Override
	protected final Response<ChatGroupInfo> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset instead of failing the request.
			body = new String(response.data);
		}
		try {
			JsonObject object = new JsonParser().parse(body).getAsJsonObject();
			JsonObject root = object.getAsJsonObject("root");
			ChatGroupInfo result;
			JsonElement statueElement=root.get("status");
			// Only the exact string "error" selects the error branch. A null, JSON-null or empty
			// status goes to the info branch.
			if(statueElement!=null&&!statueElement.isJsonNull()&&!TextUtils.isEmpty(statueElement.getAsString())&&TextUtils.equals("error",statueElement.getAsString())){
				result=new ChatGroupInfo();
				result.statue=-1;
				result.msg=root.get("msg").getAsString();
			}else{
				Gson gson = new Gson();
				// Gson returns null for an absent "info", so that case is delivered as a success
				// with a null result.
				result=gson.fromJson(root.getAsJsonObject("info"), ChatGroupInfo.class);
			}
			return Response.success(result,HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonParseException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}
	}

}
