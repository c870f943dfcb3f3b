/*
 * Posts a multipart form with Apache HttpClient and hands back the reply as a buffered entity, a
 * string or a Gson JsonObject. executeRequest builds a new client for each call and turns each map
 * value into a part according to its type. It then executes the post and buffers the body so that
 * the body outlives the closing of the response. requestString and requestJson wrap it and release
 * the entity after reading. Failures are printed rather than thrown, so callers see null for a
 * non-2xx status, an empty reply, an I/O error or unparsable JSON.
 */
package com.renlerio.lol.ui.async;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import org.apache.http.Consts;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.BufferedHttpEntityHC4;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtilsHC4;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lib.basic.bean.FileBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

/**
 * 用于网络请求及接口返回的处理
 */
public class HClientStack {
	
	final int connectTimeout = 6 * 1000;
	final int connectionRequestTimeout = 10 * 1000;
	final int socketTimeout = 10 * 1000;

	/**
	 * Returns null when the request fails or the reply is not a JSON object.
	 */
	public static JsonObject requestJson(String url, ArrayMap<String, Object> body) {
		return parseJson(HClientStack.executeRequest(url, body));
	}
	
	/**
	 * 网络请求
	 */
	public static String requestString(String url, ArrayMap<String, Object> body) {
		HttpEntity entity = HClientStack.executeRequest(url, body);
		String content = null;
		if (entity != null) {
			try {
				// The buffered entity is read from memory and decoded with the charset named in
				// its content type, if any.
				content = EntityUtilsHC4.toString(entity);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Runs in finally so the entity is released whether or not decoding succeeded.
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	
	private static HttpEntity executeRequest(String url,
			ArrayMap<String, Object> body) {
		HttpEntity result = null;
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		StringBuilder builder;
		try {
			builder = new StringBuilder("HClientStack_upload_body_");
			builder.append(new Gson().toJson(body));
			// step 1.请求client生成器
			httpclient = HttpClients.custom().useSystemProperties().build();
			// step 2.构造请求
			HttpPostHC4 httppost = new HttpPostHC4(url);
			// step 3.设置超时时间
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectTimeout(6 * 1000)
					.setConnectionRequestTimeout(10 * 1000)
					.setSocketTimeout(10 * 1000).build();
			// step 4.包装参数体
			MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
			// A null body sends an empty multipart form.
			if (body != null) {
				// 依次处理每个参数
				for (Map.Entry<String, Object> pair : body.entrySet()) {
					String key = pair.getKey();
					Object value = pair.getValue();
					// 分别处理字符串参数和二进制数所
					if (value != null) {
						// new File(URI) accepts only an absolute file URI; any other URI throws
						// IllegalArgumentException, which the IOException handlers do not catch.
						if (value instanceof URI) {
							reqEntity.addBinaryBody(key, new File((URI) value));
						} else if (value instanceof Uri) {
							reqEntity.addBinaryBody(key,
									new File(((Uri) value).getPath()));
						} else if (value instanceof String) {
							// Strings become text/plain parts encoded as UTF-8.
							reqEntity.addPart(
									key,
									new StringBody((String) value, ContentType
											.create("text/plain", Consts.UTF_8)));
						} else if (value instanceof File) {
							reqEntity.addBinaryBody(key, (File) value);
						} else if ((value instanceof Map)
								|| (value instanceof List)) {
							reqEntity
									.addTextBody(key, new Gson().toJson(value));
						} else if (value instanceof FileBody) {
							// A FileBody is tried by path, then by the path of contentUri, then by
							// uri if that names an existing regular file; when none of these
							// resolves, the key is left out of the form.
							File file = FileBody
									.getExistingFile(((FileBody) value).path);
							if (file == null
									&& ((FileBody) value).contentUri != null) {
								file = FileBody.getExistingFile(((FileBody) value).contentUri
										.getPath());
							}
							if (file == null
									&& ((FileBody) value).uri != null) {
								File file1 = new File(((FileBody) value).uri);
								if (file1.exists() && file1.isFile())
									file = file1;
							}
							if (file != null) {
								reqEntity.addBinaryBody(key, file);
							}
						}
					}
				}
			}
			// 把参数交付给请求
			httppost.setEntity(reqEntity.build());
			// Waits up to 6 s to connect, and up to 10 s each to get a pooled connection and
			// between incoming data.
			httppost.setConfig(requestConfig);
			// step 5. 执行请求
			response = httpclient.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			// read in full now: closing the response below also closes its stream
			result = response.getEntity() == null ? null : new BufferedHttpEntityHC4(response.getEntity());
			// Example: a 404 with a body has its buffered copy consumed and returns null, and a
			// 200 without an entity also returns null.
			if (status < 200 || status >= 300 || result == null) {
				try {
					if (result != null) {
						result.consumeContent();
						EntityUtilsHC4.consumeQuietly(result);
						result = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing runs on every path, and the buffered result stays readable afterwards.
				if (response != null)
					response.close();
				httpclient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	private static JsonObject parseJson(HttpEntity entity) {
		JsonObject jsonString = null;
		StringBuilder builder;
		if (entity != null)
			try {
				// The reader uses the platform default charset, which is UTF-8 on Android.
				InputStreamReader reader = new InputStreamReader(entity.getContent());
				// getAsJsonObject throws IllegalStateException for a top-level array or primitive;
				// the handler below catches it, and the method returns null.
				JsonObject parsed = new JsonParser().parse(reader).getAsJsonObject();
				reader.close();
				entity.consumeContent();
				builder = new StringBuilder("HClientStack_res_");
	        	builder.append(parsed.toString());
				jsonString = parsed;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return jsonString;
	}

}
