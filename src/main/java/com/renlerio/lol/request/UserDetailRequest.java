/*
 * Fetches user details and streams the JSON body through UserDetailInfoParser into a new
 * UserDetailInfo. The shorter constructor supplies the URL built for "user_data". A parsed object
 * is delivered as a success. A null result leaves the response to the base class's parseBody.
 */
package com.renlerio.lol.request;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.bean.UserDetailInfoParser;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

public class UserDetailRequest extends BaseRequest<UserDetailInfo> {
	
	public UserDetailRequest(String url,
			Map<String, String> params,
			Listener<UserDetailInfo> listener) {
		super(url, params, listener);
	}
	
	public UserDetailRequest(Map<String, String> params,
			Listener<UserDetailInfo> listener) {
		// Delegates using the URL that UrlUtils.buildSdkUrl builds for "user_data", keeping the
		// caller's parameters.
		this(UrlUtils.buildSdkUrl("user_data"),params, listener);
	}

	@Override
	protected final Response<UserDetailInfo> parseBody(String jsonString,
			NetworkResponse response) {
		StringReader stringReader = new StringReader(jsonString);
		JsonReader reader = new JsonReader(stringReader);
		UserDetailInfoParser parser = new UserDetailInfoParser();
		// The parser is given a fresh UserDetailInfo to fill. Its return value, possibly null,
		// decides which path is taken below.
		UserDetailInfo detailInfo = parser.parserRootJson(reader, new UserDetailInfo());
		try {
			// The reader is closed before the null check, so it is released on both paths. A
			// failure to close is only logged.
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (detailInfo != null) {
			return Response.success(detailInfo,
					HttpHeaderParser.parseCacheHeaders(response));
		}
		// When parsing yields nothing, the base class decides how this body is answered.
		return super.parseBody(jsonString, response);
	}
}
