/*
 * Asks the portal for the current data-package version and checks the local copy under
 * LOLConstants.dataDir. The "lol" object is delivered to the listener, with "download" set to 0
 * when the version folder is missing. It is also set to 0 when the folder exists but index.html is
 * absent, and then the data directory is cleared first. When both are present the object passes
 * through unchanged.
 */
package com.renlerio.lol.request;

import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDataVerRequest extends BaseRequest<JSONObject> {
	
	public CheckDataVerRequest(Listener<JSONObject> listener,ErrorListener errorListener) {
		super(GlobleVar.getUrl("Portal/ziliao"), listener, errorListener, (byte) 0);
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject root=new JSONObject(body);
			JSONObject data0=root.optJSONObject("lol");
			// Defaults to 1 when "version" is missing. For example, version 3 checks for a folder
			// named 3 directly under dataDir.
			int version=data0.optInt("version",1);
			File verDir=new File(LOLConstants.dataDir+File.separator+version);
			if(verDir.exists()){
				// index.html is looked for at the top of dataDir, not inside the version folder.
				File indexHtml=new File(LOLConstants.dataDir+File.separator+"index.html");
				if(!indexHtml.exists()||!indexHtml.isFile()){
					FileUtil.clearDirectory(LOLConstants.dataDir);
					data0.put("download",0);
				}
			}else{
				data0.put("download",0);
			}
			return Response.success(data0, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError());
		} catch (JSONException je) {
			je.printStackTrace();
			return Response.error(new ParseError());
		}
	}
}
