/*
 * Builds URL query strings from parameter maps, encoding each key and value as UTF-8 form data.
 */
package com.renlerio.lol.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AppUtils {

    /**
     * Encodes the pairs as a query string: {a=1, b=2} gives "?a=1&b=2", an empty map gives "".
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Only the first pair finds the builder empty, so it gets '?' and every later pair
                // gets '&'.
                sb.append(sb.length() == 0 ? '?' : '&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                // String.valueOf turns a null value into "null" before encoding.
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The Java platform requires UTF-8 support, so this path is not expected to run.
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
        return sb.toString();
    }
}
