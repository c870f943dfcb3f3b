/*
 * Performs HTTP requests with HttpURLConnection and returns the body as text or as a parsed
 * JSONObject. execute sends a GET when no parameters are given and a form-encoded UTF-8 POST
 * otherwise, then wraps status, headers and body stream in an Apache BasicHttpResponse. readBody
 * drains that entity into a string, and fetchText, fetchJson and postJson chain execute, readBody
 * and JSON parsing. Network and parse failures are printed and turned into null results rather
 * than thrown; only an unsupported charset raises a RuntimeException. The instance methods getJson
 * and buildQuery encode with the mutable charset field instead of fixed UTF-8.
 */
package com.renlerio.lol.ui.async;

import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public class HConStack {
	/**
	 * Read only by the instance methods getJson and buildQuery; the static request path always
	 * encodes with UTF-8.
	 */
	public String charset = "UTF-8";
	final int connectTimeout = 5000;
	final int readTimeout = 5000;
	final String contentType = "application/x-www-form-urlencoded; charset=UTF-8";

	/**
	 * Passes null params, so execute issues a GET; returns null when execute produced no response.
	 */
	public static String fetchText(String url) {
		BasicHttpResponse response = execute(url, null);
		return readBody(response);
	}

	/**
	 * Every pair is followed by '&', so {"a":"b c"} encodes to "a=b+c&", with URLEncoder turning
	 * the space into '+'.
	 */
	private static String encodeQuery(Map<String, String> params,
			String encoding) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append(URLEncoder.encode(entry.getKey(), encoding));
				query.append('=');
				query.append(URLEncoder.encode(entry.getValue(), encoding));
				query.append('&');
			}
			return query.toString();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + encoding, e);
		}
	}

	/**
	 * Returns null if the connection or status line fails, otherwise a response whose entity is
	 * never null, even for error statuses.
	 */
	private static BasicHttpResponse execute(String url, Map<String, String> params) {
		String.format("http_url-%s\nhttp_body%s", url, String.valueOf(params));
		BasicHttpResponse response = null;
		try {
			URL url_url = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) url_url
					.openConnection();
			urlConnection.setRequestProperty("User-Agent", AppManager
					.getInstance().getVersionPath());
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			// A null or empty map leaves the connection on its default GET method.
			if (params != null && !params.isEmpty()) {
				String encodedParams = encodeQuery(params, "UTF-8");
				byte[] encodedBytes = encodedParams.getBytes("UTF-8");
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.addRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				DataOutputStream os = new DataOutputStream(
						urlConnection.getOutputStream());
				// The finally block closes the request stream even if the write throws.
				try {
					os.write(encodedBytes);
				} finally {
					os.close();
				}
			}
			ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
			// HttpURLConnection reports -1 when the reply is not valid HTTP; the thrown
			// IOException is caught below, so the method returns null.
			if (urlConnection.getResponseCode() == -1) {
				throw new IOException(
						"Could not retrieve response code from HttpUrlConnection.");
			}
			// The status line is always labelled HTTP/1.1, whatever protocol the server actually
			// used.
			BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
					urlConnection.getResponseCode(),
					urlConnection.getResponseMessage());
			response = new BasicHttpResponse(responseStatus);
			BasicHttpEntity responseEntity = new BasicHttpEntity();
			InputStream responseStream = null;
			// getInputStream throws for error statuses such as 404, so the body is then read from
			// the error stream instead.
			try {
				responseStream = urlConnection.getInputStream();
			} catch (IOException ioe) {
				responseStream = urlConnection.getErrorStream();
			}
			// getErrorStream returns null when there is no body; an empty stream lets readBody
			// return "" rather than failing.
			if (responseStream == null) {
				responseStream = new ByteArrayInputStream(new byte[0]);
			}
			responseEntity.setContent(responseStream);
			// getContentLength gives -1 when the server sends no length.
			responseEntity.setContentLength(urlConnection.getContentLength());
			responseEntity.setContentEncoding(urlConnection
					.getContentEncoding());
			responseEntity.setContentType(urlConnection.getContentType());
			response.setEntity(responseEntity);
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure yields no response
			e.printStackTrace();
			response = null;
		}

		return response;
	}

	/**
	 * A null response yields null. Lines are joined without separators, so a body "a\nb" becomes
	 * "ab", and bytes are decoded with the platform default charset.
	 */
	private static String readBody(HttpResponse response) {
		String result = null;
		if (response == null) {
		} else {
			StringBuilder body = new StringBuilder();
			HttpEntity entity = response.getEntity();
			try {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					String string;
					while ((string = reader.readLine()) != null) {
						body.append(string);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				// consumeContent runs in finally to release the stream whether or not reading
				// succeeded.
				try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = body.toString();
		}
		return result;
	}

	/**
	 * Returns null for a failed request, an empty body, or text that is not a JSON object.
	 */
	public static JSONObject fetchJson(String url) {
		JSONObject json = null;
		try {
			String content = fetchText(url);
			if (!TextUtils.isEmpty(content)) {
				json = new JSONObject(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Same result rules as fetchJson, but a non-empty params map turns the request into a POST.
	 */
	public static JSONObject postJson(String url, Map<String, String> params) {
		BasicHttpResponse response = execute(url, params);
		String content = readBody(response);
		if (!TextUtils.isEmpty(content)) {
			try {
				return new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final JSONObject getJson(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder(url);
		try {
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					query.append(URLEncoder.encode(entry.getKey(), charset));
					query.append('=');
					query.append(URLEncoder.encode(entry.getValue(), charset));
					query.append('&');
				}
			}
			return HConStack.fetchJson(query.toString());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + charset, e);
		}
	}

	/**
	 * Same output shape as encodeQuery, for example {"a":"1"} gives "a=1&", but encoded with the
	 * charset field.
	 */
	public final String buildQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append(URLEncoder.encode(entry.getKey(), charset));
				query.append('=');
				query.append(URLEncoder.encode(entry.getValue(), charset));
				query.append('&');
			}
			return query.toString();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + charset, e);
		}
	}
}
