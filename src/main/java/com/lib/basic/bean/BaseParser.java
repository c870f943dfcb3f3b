package com.lib.basic.bean;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Shared pieces of the streaming JSON parsers.
 */
public class BaseParser {

    /**
     * Writes the strings as a JSON array value at the writer's current position.
     */
    public void writeStringArray(List<String> list, JsonWriter writer) throws IOException {
        writer.beginArray();
        for (String s : list) {
            writer.value(s);
        }
        writer.endArray();
    }
}
