/*
 * Parses comment notes from root.result with Gson, using CommentNoteDataTypeAdapter to build each
 * element. Entries whose type_data is 15 are dropped, and the rest are returned in order as a
 * LinkedList. An empty body, an empty result array or a syntax error falls back to BaseRequest's
 * parseBody.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.CommentNoteData;
import com.renlerio.lol.bean.CommentNoteDataTypeAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class CommentDataRequest extends BaseRequest<List<CommentNoteData>> {

	public CommentDataRequest(String url) {
		super(url);
	}
	
	/**
	 * The byte argument is discarded, so this behaves exactly like the one-argument constructor.
	 */
	public CommentDataRequest(String url, byte ignored) {
		this(url);
	}

	@Override
	protected final Response<List<CommentNoteData>> parseBody(String body,NetworkResponse response) {
		if(!TextUtils.isEmpty(body)){
			try {
				JsonParser fromJson=new JsonParser();
				JsonElement root=fromJson.parse(body);
				JsonArray array=root.getAsJsonObject().getAsJsonObject("root").getAsJsonArray("result");
				// An empty array skips to the fallback instead of returning an empty list.
				if(array.isJsonArray()&&array.size()>0){
					Type type=new TypeToken<LinkedList<CommentNoteData>>() {
					}.getType();
					GsonBuilder builder=new GsonBuilder();
					builder.registerTypeAdapter(CommentNoteData.class, new CommentNoteDataTypeAdapter());
					Gson gson=builder.create();
					List<CommentNoteData> list=gson.fromJson(array, type);
					LinkedList<CommentNoteData> dataList=new LinkedList<CommentNoteData>();
					// Keeps the original order. For example, types [1, 15, 3] yield [1, 3]. If
					// every entry is 15, an empty list is still returned as success.
					for(CommentNoteData data:list){
						if(data.type_data!=15){//category 15 直接过滤掉
							dataList.add(data);
						}
					}
					list.clear();
					return Response.success(dataList,HttpHeaderParser.parseCacheHeaders(response));
				}
			} catch (JsonSyntaxException je) {
				// Syntax errors are only logged and then fall through to the base parser.
				je.printStackTrace();
			}
		}
		return super.parseBody(body,response);
	}

}
