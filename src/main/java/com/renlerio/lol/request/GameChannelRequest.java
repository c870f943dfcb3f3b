/*
 * Maps the "root" object into a BaseNetResult and fills its arrayData from either the "post" or
 * the "result" array. Only items taken from "result" get parseData called. A body without "root",
 * or with a syntax error, gives a ParseError.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;

/**游戏频道的具体频道信息**/
public class GameChannelRequest extends BaseRequest<BaseNetResult<XSNoteDepth>> {

	public GameChannelRequest(String url,
			Listener<BaseNetResult<XSNoteDepth>> listener) {
		super(url, listener);
	}

	@Override
	protected final Response<BaseNetResult<XSNoteDepth>> parseBody(String body,NetworkResponse response) {
		try {
			JsonObject object = new JsonParser().parse(body).getAsJsonObject();
			if(object.has("root")){
				Gson gson = new Gson();
				JsonObject root = object.getAsJsonObject("root");
				// Mapped with the raw class, so the element type is unknown here, which is why
				// arrayData is filled separately below.
				BaseNetResult<XSNoteDepth> result=gson.fromJson(root, BaseNetResult.class);
				result.parseStatue();
				JsonArray array = null;
				// Records which array was used: 0 for "post", 1 for "result". "post" wins when
				// both are present.
				int index=0;
				if(root.has("post")){
					array=root.getAsJsonArray("post");
				}else if(root.has("result")){
					array=root.getAsJsonArray("result");
					index=1;
				}
				if(array!=null)
					result.arrayData=gson.fromJson(array, new TypeToken<ArrayList<XSNoteDepth>>(){}.getType());
				if(result.arrayData==null){
					// For example, a root with neither array keeps arrayData null and is still
					// delivered as success with resStatue 0.
					result.resStatue=0;
				}else if(index==1){
					for(XSNoteDepth item:result.arrayData){
						item.parseData();
					}
				}
				if(result!=null)
					return Response.success(result,HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (JsonSyntaxException je) {
			je.printStackTrace();
			return Response.error(new ParseError(je));
		}
		return Response.error(new ParseError());
	}

}
