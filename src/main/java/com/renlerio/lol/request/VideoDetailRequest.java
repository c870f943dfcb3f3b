/*
 * Streams a JSON body through VideoParser into a new Video and delivers it with the response's
 * cache headers.
 */
package com.renlerio.lol.request;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.bean.VideoParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.StringReader;

public class VideoDetailRequest extends BaseRequest<Video> {

	public VideoDetailRequest(String url, Listener<Video> callback) {
		// Passes null for the parameter map, so this class attaches no parameters.
		super(url, null, callback);
	}

	@Override
	protected final Response<Video> parseBody(String jsonString,
			NetworkResponse response) {
		StringReader stringReader = new StringReader(jsonString);
		JsonReader reader = new JsonReader(stringReader);
		VideoParser parser = new VideoParser();
		Video video = new Video();
		// The parser's return value is ignored. The Video created above is delivered with whatever
		// was filled in, so this method always reports success.
		parser.parseJson(reader, video);
		try {
			reader.close();
		} catch (IOException e) {
			// A failure to close the reader is only logged and does not change the result.
			e.printStackTrace();
		}
		return Response.success(video, HttpHeaderParser.parseCacheHeaders(response));
	}

}
