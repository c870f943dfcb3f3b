/*
 * Converts the root.user array of a JSON reply into a SparseArray of BaseUser objects. Each
 * element is mapped by Gson and then given a parseJson call. A JSON syntax error hands the same
 * body to the base class's parseBody.
 */
package com.renlerio.lol.request;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.BaseUser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

public class UserListRequest extends BaseRequest<SparseArray<BaseUser>> {
	public UserListRequest(String url,
			Listener<SparseArray<BaseUser>> callback) {
		super(url, callback);
	}

	@Override
	protected final Response<SparseArray<BaseUser>> parseBody(
			String jsonString, NetworkResponse response) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject json = parser.parse(jsonString).getAsJsonObject();
			// root.user must exist and be an array. Users are keyed by their position, so the
			// third element gets key 2.
			JsonArray jsonArray = json.get("root").getAsJsonObject()
					.get("user").getAsJsonArray();
			Gson gson = new Gson();

			int size = jsonArray.size();
			SparseArray<BaseUser> users = new SparseArray<BaseUser>();
			for (int i = 0; i < size; i++) {
				BaseUser baseUser = gson.fromJson(jsonArray.get(i)
						.getAsJsonObject(), BaseUser.class);
				// parseJson runs on each object after Gson has filled its fields and before it is
				// stored.
				baseUser.parseJson();
				// append is suited to keys that rise from 0, as they do here, so the SparseArray
				// stays in key order without extra sorting.
				users.append(i, baseUser);
			}
			return Response.success(users,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// A syntax error does not fail the request here. The base class handles the same body
			// instead.
			return super.parseBody(jsonString, response);
		}
	}
}
