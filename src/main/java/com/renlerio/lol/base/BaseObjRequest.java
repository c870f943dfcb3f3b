/*
 * Volley request that decodes the response body as an org.json JSONObject and hands it to a
 * success listener. Callers either pass a parameter map or fill the one returned by resetParams,
 * and getParams then adds the fixed game and fromapk fields to it. Responses are cached, with
 * cache entries derived from the response headers. Charset and JSON errors become ParseErrors.
 */
package com.renlerio.lol.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObjRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> successListener;
    /**
     * Null unless passed in or created by resetParams; while it is null, getParams returns null
     * and no body is sent.
     */
    private Map<String, String> extraParams;

    /**
     * 创建一个 JSONObject 请求
     *
     * @param method
     *            请求方式
     * @param url
     *            请求url
     * @param successListener
     *            请求成功监听器
     * @param failListener
     *            请求失败监听器
     */
    public BaseObjRequest(int method, String url,
                          Response.Listener<JSONObject> successListener, Response.ErrorListener failListener) {
        // Every constructor turns caching on, so repeated requests can be served from Volley's
        // cache according to the response headers.
        super(method, url, failListener);
        this.successListener = successListener;
        setShouldCache(true);
    }


    public BaseObjRequest(String url, Response.Listener<JSONObject> successListener) {
        // Method -1 is Volley's DEPRECATED_GET_OR_POST, which is sent as POST only when getParams
        // yields a non-empty map. Without extraParams this request goes out as GET, and it has no
        // error listener.
        super(-1, url, null);
        this.successListener = successListener;
        setShouldCache(true);
    }

    /**
     * 创建一个GET JSONObject 请求
     *
     * @param url
     *            请求url
     * @param successListener
     *            请求成功监听器
     * @param failListener
     *            请求失败监听器
     */
    public BaseObjRequest(String url,
                          Response.Listener<JSONObject> successListener, Response.ErrorListener failListener) {
        // Method 0 is GET.
        super(0, url, failListener);
        this.successListener = successListener;
        setShouldCache(true);
    }

    /**
     * 创建一个带参数的 JSONObject 请求
     *
     * @param url
     *            请求url
     * @param extraParams
     *            请求需要含有的参数
     * @param successListener
     *            请求成功监听器
     * @param failListener
     *            请求失败监听器
     */
    public BaseObjRequest(String url, Map<String, String> extraParams,
                          Response.Listener<JSONObject> successListener, Response.ErrorListener failListener) {
        // With a map given, getParams adds two fields, so the body is never empty and the request
        // goes as POST; even an empty map sends game=Lol and fromapk=android.
        super(-1, url, failListener);
        this.successListener = successListener;
        this.extraParams = extraParams;
        setShouldCache(true);
    }

    @Override
    protected final void deliverResponse(JSONObject object) {
        if (successListener != null)
            successListener.onResponse(object);
    }

    /**
     * Clears or creates the map and returns the same instance that getParams will send, so pairs
     * added after this call reach the request.
     */
    public final Map<String, String> resetParams() {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        } else {
            extraParams.clear();
        }
        return extraParams;
    }

    @Override
    protected final Map<String, String> getParams() {
        // Writes the two fixed fields into the caller's map on every call, overwriting any caller
        // values under those keys.
        if (extraParams != null) {
            extraParams.put("game", "Lol");
            extraParams.put("fromapk", "android");
        }
        return extraParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed;
        try {
            // The charset comes from the Content-Type header via HttpHeaderParser. An unknown
            // charset and invalid JSON both become a ParseError for the error listener.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            parsed = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

}
