/*
 * Streams a comment response with JsonReader, going down root and then comments, and hands the
 * "comment" array to CommentaryParser to fill a new list. When a reply comment was given to the
 * constructor, the "reply" object is parsed into that same instance in place, so the caller sees
 * it updated through its own reference. Keys not matched at any level are skipped, and the list is
 * delivered as the result.
 */
package com.renlerio.lol.request;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.CommentaryParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommentListRequest extends BaseRequest<List<Commentary>> {
	/**
	 * Filled in place from the "reply" object. When it is null, reply data is skipped.
	 */
	Commentary replyComment;
	
	private CommentListRequest(String url,Map<String, String> headers) {
		super(url,headers,null);
	}
	
	public CommentListRequest(String url,Map<String, String> headers,Commentary replyComment) {
		this(url,headers);
		this.replyComment=replyComment;
	}

	@Override
	protected final Response<List<Commentary>> parseBody(String body,NetworkResponse response) {
		JsonReader reader=new JsonReader(new StringReader(body));
		try {
			// Stays null when no "comment" key appears, and that null is still returned as a
			// success.
			List<Commentary> comments=null;
			reader.beginObject();
			while(reader.hasNext()){
				String name=reader.nextName();
				if(name.equals("root")){
					reader.beginObject();
					while(reader.hasNext()){
						name=reader.nextName();
						if(name.equals("comments")){
							reader.beginObject();
							CommentaryParser parser=new CommentaryParser();
							while(reader.hasNext()){
								name=reader.nextName();
								if(name.equals("comment")){
									// A repeated "comment" key replaces the earlier list.
									comments=new LinkedList<Commentary>();
									parser.parseCommentJsonArray(reader, comments);
								}else if(name.equals("reply")){
									if(replyComment!=null){
										parser.parseItemJson(reader, replyComment);
									}else{
										reader.skipValue();
									}
								}else{
									reader.skipValue();
								}
							}
							// Each endObject must pair with its beginObject. Skipping unmatched
							// values is what keeps the reader at the right depth.
							reader.endObject();
						}else{
							reader.skipValue();
						}
					}
					reader.endObject();
				}else{
					reader.skipValue();
				}
			}
			reader.endObject();
			reader.close();
			return Response.success(comments, HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException ie) {
			ie.printStackTrace();
			// Malformed JSON, which JsonReader reports as an IOException, becomes a VolleyError.
			return Response.error(new VolleyError(ie));
		}
	}


	@Override
	protected void deliverResponse(List<Commentary> comments) {
		super.deliverResponse(comments);
	}
	
	
}
