/*
 * Parses a Volley response into a list of FightMember with the fighter first. The body is decoded
 * with the charset from the response headers, and the root object's members array is mapped with
 * Gson. The fighter entry is built by hand from its id and uid and inserted at index 0. The result
 * carries the response's cache headers.
 */
package com.renlerio.lol.ui.async;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.FightMember;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 接口返回数据处理
 */
public class FightMemberRequest extends BaseRequest<ArrayList<FightMember>>{
	
	public FightMemberRequest(String url,
			Response.Listener<ArrayList<FightMember>> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener, (byte) 0);
	}

	@Override
	protected final Response<ArrayList<FightMember>> parseNetworkResponse(
			NetworkResponse response) {
		Response<ArrayList<FightMember>> result;
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            
            try {
            	ArrayList<FightMember> dataList = null;
            	FightMember fighter = null;
        		// An empty body still counts as a success and is delivered as a null list.
        		if (TextUtils.isEmpty(jsonString)) {

        		} else {
        			JsonObject root = new JsonParser().parse(jsonString).getAsJsonObject()
    						.getAsJsonObject("root");
        			Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<FightMember>>(){}.getType();
        			// Gson returns null when root has no members array; in that case the fighter
        			// is not added and the null list is delivered.
        			dataList = gson.fromJson(root.getAsJsonArray("members"), type);
        			// root must hold a fighter object with id and uid; only JsonParseException is
        			// turned into a ParseError here.
        			JsonObject jsonObject = root.getAsJsonObject("fighter");
        			fighter = new FightMember();
			        fighter.id = jsonObject.get("id").getAsString();
			        fighter.uid = jsonObject.get("uid").getAsString();
			        // Example: members [A, B] yields [fighter, A, B].
			        if(dataList != null)
			        	dataList.add(0, fighter);
        		}
        		result = Response.success(dataList, HttpHeaderParser.parseCacheHeaders(response));
         	} catch (JsonParseException e) {
         		result = Response.error(new ParseError(e));
         	}
        	
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } 
        return result;
	}
	
}
