/*
 * Opens a URL and returns its response body stream only for status 200, wrapped in a GZIP decoder
 * when the server reports gzip encoding. Other statuses, a malformed URL or an I/O failure print a
 * stack trace and return null, so callers must check for null and close the stream they get.
 */
package com.lib.basic.request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HConnClient {
    public final String tag = "HConnClient";

    public static InputStream openStream(String url) {
        InputStream inputStream = null;
        try {
            // This static switch changes redirect following for every HttpURLConnection in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection httpUrl = (HttpURLConnection) new URL(url).openConnection();
            // Setting this header yourself turns off transparent gzip decoding, so a gzip body is
            // unwrapped below.
            httpUrl.setRequestProperty("Accept-Encoding","gzip");
            httpUrl.setConnectTimeout(6000);
            httpUrl.setReadTimeout(6000);
            httpUrl.setInstanceFollowRedirects(true);
            inputStream = httpUrl.getResponseCode() == HttpURLConnection.HTTP_OK ? httpUrl.getInputStream() : null;
            if (inputStream != null && "gzip".equalsIgnoreCase(httpUrl.getContentEncoding())) {
                inputStream = new GZIPInputStream(inputStream);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
