/*
 * Streams root.game into an AppFind through AppFindParser, then overwrites its favourite and
 * status fields from the matching find_table row in the "lol_sd" database. Any stream error leaves
 * the result null, which is delivered as a VolleyError. The reader is closed on every path.
 */
package com.renlerio.lol.request;

import android.database.Cursor;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.AppFind;
import com.renlerio.lol.bean.AppFindParser;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

public class FindDetailRequest extends BaseRequest<AppFind> {

	public FindDetailRequest(String url,
			Map<String, String> headers) {
		super(url, headers, null);
	}

	@Override
	protected final Response<AppFind> parseBody(String body,
			NetworkResponse response) {
		JsonReader jReader = new JsonReader(new StringReader(body));
		AppFind result=null;
		AppFindParser parser=null;
		try {
			jReader.beginObject();
			// Only the first key at each level is checked. Extra keys after "game" make endObject
			// throw IllegalStateException, which is caught below.
			if (jReader.nextName().equals("root")) {
				jReader.beginObject();
				if (jReader.nextName().equals("game")) {
					parser = new AppFindParser();
					result=parser.parseJson(jReader);
				}
				jReader.endObject();
			}
			jReader.endObject();
			if(result!=null){
				result.getMaxPicInfo();
				SQLManager manager=AppManager.getInstance().getSQLManager("lol_sd");
				if(manager!=null){
					// Looks up the row whose id equals result.noteId. When no row exists, the
					// values parsed from the JSON are kept.
					Cursor cursor=manager.query(true, "find_table", new String[]{"id","fav_statue","statue"}, "id="+result.noteId);
					if(cursor!=null){
						if(cursor.moveToFirst()){
							// Column indexes must be resolved from this cursor before the fields
							// are read.
							parser.initCursorIndex(cursor);
							result.favStatue=cursor.getInt(parser.favStatueIndex);
							result.statue=cursor.getInt(parser.statueIndex);
						}
						cursor.close();
					}
					manager.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			result=null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			result=null;
		} finally {
			try {
				jReader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		if(result==null)
			return Response.error(new VolleyError());
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

}
