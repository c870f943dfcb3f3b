/*
 * Builds a tree of MoviceColumn objects from JSON. parseRootJson hands the root's children array
 * to parseListJson, which parses each object element with parseJson. parseJson calls parseListJson
 * again for its own children, so the nesting follows the JSON to any depth. List items are taken
 * from AppManager's movieColumns pool whenever it has any, so initApp must run before a list is
 * parsed. IOExceptions in parseJson and parseRootJson are rethrown as JsonParseException, while
 * parseListJson only prints them.
 */
package com.renlerio.lol.bean;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.renlerio.lol.manager.AppManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MoviceColumnParser {
    private AppManager appManager;
    
    public void initApp(){
    	appManager = AppManager.getInstance();
    }

    /**
     * Fills src, or a new object when src is null, from one column object. Keys absent from the
     * JSON keep their earlier values, and a children array replaces the contents of the current
     * child list.
     */
    public MoviceColumn parseJson(JsonReader reader, MoviceColumn src) {
        final MoviceColumn mc;
        if (src == null) {
            mc = new MoviceColumn();
        } else {
            mc = src;
        }
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                case "name":
                    mc.name = reader.nextString();
                    break;
                case "id":
                    mc.id = reader.nextString();
                    break;
                case "url":
                    mc.url = reader.nextString();
                    break;
                case "ico":
                    mc.ico = reader.nextString();
                    break;
                case "cacheids":
                    mc.cacheids = reader.nextString();
                    break;
                case "children":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        if (mc.moviceColumnList == null) {
                            mc.moviceColumnList = new ArrayList<MoviceColumn>();
                        } else if (mc.moviceColumnList.size() > 0) {
                            mc.moviceColumnList.clear();
                        }
                        parseListJson(reader, mc.moviceColumnList);
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                	reader.skipValue();
                    break;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
        return mc;
    }

	/**
	 * Appends one column per object element to src, or to a new ArrayList; non-object elements are
	 * skipped. Each column is taken from the front of the shared pool when the pool is non-empty
	 * and is cleared before parsing, so no stale values or children carry over.
	 */
	public List<MoviceColumn> parseListJson(JsonReader reader, List<MoviceColumn> src) {
		final List<MoviceColumn> moviceColumnList;
		if(src==null){
			moviceColumnList=new ArrayList<MoviceColumn>();
		}else{
			moviceColumnList=src;
		}
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
				    final MoviceColumn item;
					if (appManager.movieColumns == null
							|| appManager.movieColumns.isEmpty()) {
						item = new MoviceColumn();
					} else {
						item = appManager.movieColumns.remove(0);
						item.clear();
					}
					item.clear();
					moviceColumnList.add(parseJson(reader, item));
				} else {
					reader.skipValue();
				}
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return moviceColumnList;
	}
	/** 解析movice根json **/
	public void parseRootJson(JsonReader reader, List<MoviceColumn> rootMoviceList) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				switch (reader.nextName()) {
				case "children":
					if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						parseListJson(reader, rootMoviceList);
					} else {
						reader.skipValue();
					}
					break;
				default:
					reader.skipValue();
					break;
				}
			}
			reader.endObject();
		} catch (IOException e) {
			throw new JsonParseException(e);
		}
	}
}
