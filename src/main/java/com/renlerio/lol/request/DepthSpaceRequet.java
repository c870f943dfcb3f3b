/*
 * Maps root.info of the body into a UserDepthSpace with Gson and calls its parseJSON before
 * delivering it. A missing info object or a syntax error ends in a ParseError.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.UserDepthSpace;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

public class DepthSpaceRequet extends BaseRequest<UserDepthSpace> {

	public DepthSpaceRequet(String url,
			Listener<UserDepthSpace> listener) {
		super(url, listener);
	}

	@Override
	protected final Response<UserDepthSpace> parseBody(String body,
			NetworkResponse response) {
		try {
			JsonObject result = new JsonParser().parse(body).getAsJsonObject();
			JsonObject root = result.getAsJsonObject("root");
			JsonObject info=root.getAsJsonObject("info");
			Gson gson=new Gson();
			UserDepthSpace data=gson.fromJson(info, UserDepthSpace.class);
			// Gson returns null when "info" is absent, so that case also reaches the ParseError at
			// the end.
			if(data!=null){
				// Runs before delivery, so the listener receives the object after this extra
				// processing.
				data.parseJSON();
				return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (JsonSyntaxException je) {
			je.printStackTrace();
		}
		return Response.error(new ParseError());
	}
	
}
