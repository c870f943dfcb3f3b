/*
 * Fetches a comment list and hands the whole body to CommentaryParser.parseJson, together with the
 * optional parent comment. A null list from the parser, or a read error, becomes a ParseError, and
 * a non-null list is delivered with cache headers. Form parameters come from the map given to the
 * third constructor.
 */
package com.renlerio.lol.request;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.CommentaryParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class CommentaryListRequest extends BaseRequest<List<Commentary>> {
	/**
	 * Despite the name, this map is sent as form parameters by getParams. It is null for the first
	 * two constructors, so those requests send no parameters.
	 */
	Map<String, String> headers = null;
	/**
	 * Set only by the first constructor. Otherwise null is passed to the parser.
	 */
	Commentary parentComment;

	public CommentaryListRequest(String url, Commentary pComment,
			Listener<List<Commentary>> listener) {
		super(url, listener, null, (byte) 0);
		this.parentComment = pComment;
	}

	public CommentaryListRequest(String url,
			Listener<List<Commentary>> listener) {
		super(url, listener, null, (byte) 0);
	}

	public CommentaryListRequest(String url, Map<String, String> headers,
			Listener<List<Commentary>> listener) {
		super(url, listener, null, (byte) 0);
		this.headers = headers;
	}

	@Override
	protected final Response<List<Commentary>> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			List<Commentary> comments = null;
			JsonReader jReader = new JsonReader(new StringReader(body));
			try {
				CommentaryParser parser = new CommentaryParser();
				comments = parser.parseJson(jReader, null, null, parentComment);
				jReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (comments != null)
				return Response.success(comments,
						HttpHeaderParser.parseCacheHeaders(response));
			else
				return Response.error(new ParseError());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError());
		} catch (JsonParseException je) {
			je.printStackTrace();
			return Response.error(new ParseError());
		}
	}

	@Override
	protected final Map<String, String> getParams() {
		return this.headers;
	}

}
