/*
 * Builds a mixed feed list from the "article" array of a JSON response, choosing a bean class for
 * each row from its "rowtype" field. The list is typed ArrayList<Object>, so the listener must
 * check each item's class: XSNoteDepth, News or Note. Empty text, a missing "article" array, an
 * unsupported charset or malformed JSON all end in a ParseError.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class KindsRequest extends
		BaseRequest<ArrayList<Object>> {

	public KindsRequest(String url,
			Listener<ArrayList<Object>> listener) {
		super(url, listener, null, (byte) 0);
	}

	@Override
	protected final Response<ArrayList<Object>> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		Response<ArrayList<Object>> r;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			jsonString = new String(response.data, charset);
			if (!TextUtils.isEmpty(jsonString)) {
				JsonParser parser = new JsonParser();
				JsonObject jobj = parser.parse(jsonString)
						.getAsJsonObject();
				if (jobj != null && jobj.isJsonObject()) {
					JsonArray jarray = jobj
							.getAsJsonArray("article");
					if (jarray == null)
						return Response.error(new ParseError(response));
					int len = jarray.size();
					// Capacity is the row count, but rows may be dropped below, so the result can
					// be shorter; an empty array yields a successful empty list.
					ArrayList<Object> notes = new ArrayList<Object>(len);
					if (len>0) {
						Gson gson = new Gson();
						// each row's "rowtype" decides which bean it is parsed into
						for (int idx = 0; idx < len; idx++) {
							JsonElement element = jarray.get(idx);
							JsonObject theObj = element.getAsJsonObject();
							// Rows with a rowtype other than the four matched below are skipped.
							// For example, rows of type news, forum and an unknown type give a
							// list of two items in feed order.
							String type = theObj.get("rowtype").getAsString();
							// Rows of type shendu are kept only when they map to an object with a
							// positive id.
							if (TextUtils.equals("shendu", type)) {
								XSNoteDepth note = gson.fromJson(
										theObj, XSNoteDepth.class);
								if (note!=null&&note.id>0)
									notes.add(note);
							} else if (TextUtils.equals("news", type)) {
								News bean = gson.fromJson(theObj, News.class);
								// News rows get itemtype 0, and video rows, parsed into the same
								// News class, get itemtype 1. That value is the only thing telling
								// the two apart afterwards.
								bean.itemtype = 0;
								notes.add(bean);
							} else if (TextUtils.equals("forum", type)) {
								Note note = gson.fromJson(theObj, Note.class);
								notes.add(note);
							} else if (TextUtils.equals("video", type)) {
								News bean = gson.fromJson(theObj, News.class);
								bean.itemtype = 1;
								notes.add(bean);
							}
						}
					}
					r = Response.success(notes,
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					r = Response.error(new ParseError(
							response));
				}
			} else {
				r = Response.error(new ParseError(
						response));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			r = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			r = Response.error(new ParseError(e));
		}
		return r;
	}
}
