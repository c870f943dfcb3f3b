/*
 * Parses a JSON body into a list of notes with XSNoteParser, working in one of two modes chosen by
 * the ranking flag. In ranking mode, every parsed ranking list is written into the AppManager
 * cache. A copy of the "shuanglist_24h_0" list is then returned. Otherwise, notes are parsed
 * straight into a new LinkedList.
 */
package com.renlerio.lol.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.XSNoteParser;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.Response.Listener;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XSNoteListRequest extends ObjectRequest {

	// when set, the body holds ranking lists that are cached and the 24h list is returned
	public boolean ranking = false;

	public XSNoteListRequest(String url, Listener callback) {
		// Chains to the three-argument constructor with null parameters.
		this(url, null, callback);
	}

	public XSNoteListRequest(String url, Map<String, String> params,
			Listener callback) {
		super(url, params, callback);
	}

	@Override
	public final Object parseBody(String jsonString) {
		// A null or empty body returns null without any parsing.
		if (!TextUtils.isEmpty(jsonString)) {
			StringReader stringReader = new StringReader(jsonString);
			JsonReader reader = new JsonReader(stringReader);
			XSNoteParser parser = new XSNoteParser();
			List datas0 = null;
			try {
				if (ranking) {
					Map noteMaps = parser.parseRankingJson(reader, null);
					// Every ranking list is stored in the shared cache under its own key, so the
					// lists not returned here remain reachable elsewhere.
					for (Map.Entry entry : (Set<Map.Entry>) noteMaps
							.entrySet()) {
						((ArrayMap) AppManager.getInstance().cache).put(entry.getKey(),
								entry.getValue());
					}
					// The returned list is a copy, so later changes by the caller do not alter the
					// cached list.
					datas0 = new LinkedList(
							(Collection) noteMaps.get("shuanglist_24h_0"));
				} else {
					datas0 = new LinkedList();
					parser.parseJson(reader, datas0);
				}
				// Closing sits inside the try. An IOException during parsing therefore skips it,
				// and the method returns the list built so far, or null in ranking mode.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return datas0;
		}
		return null;
	}
}
