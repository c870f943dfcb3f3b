/*
 * Volley request that parses the body with Gson into a JsonObject and shows server messages as
 * toasts before passing the result on. parseNetworkResponse turns an empty body into a null result
 * and parse failures into ParseErrors. deliverResponse toasts a parse-error text for a null
 * result, or the root.msg text when present, and then always calls the listener.
 */
package com.renlerio.lol.base;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonObjRequest extends Request<JsonObject> {

    private Map<String, String> headers;
    private Response.Listener<JsonObject> listener;

    public JsonObjRequest(String url, Response.Listener<JsonObject> l,
                          Response.ErrorListener errorListener) {
        // Method -1 is Volley's DEPRECATED_GET_OR_POST, sent as GET unless getParams returns a
        // non-empty map.
        super(-1, url, errorListener);
        this.listener = l;
    }

    @Override
    protected final void deliverResponse(JsonObject response) {
        // A null result, a JSON null and a non-object value are all normalized to null, which
        // triggers the parse-error toast.
        if (response == null || response.isJsonNull()
                || !response.isJsonObject()) {
            response = null;
        }
        AppManager manager = AppManager.getInstance();
        JsonObject root;
        try {
            if (response == null) {
                manager.showToast("解析数据错误，请稍后重试");
            } else if (response.has("root")) {
                root = response.getAsJsonObject("root");
                String errMsg = null;
                if (root.has("msg") && !root.get("msg").isJsonNull()) {
                    errMsg = root.get("msg").getAsString();
                    manager.showToast(errMsg);
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // The listener is called in every case, including with null, so l must be non-null and
        // must handle a null argument.
        this.listener.onResponse(response);

    }

    @Override
    protected final Map<String, String> getParams() {
        return headers;
    }

    @Override
    protected final Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        Response<JsonObject> parsed;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body succeeds with a null object rather than an error, so "" reaches
            // deliverResponse as null and shows the parse-error toast.
            parsed = Response.success(
                    !TextUtils.isEmpty(jsonString) ? new JsonParser().parse(
                            jsonString).getAsJsonObject() : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            // Malformed JSON and null pointer exceptions during decoding both map to a ParseError,
            // which goes to the error listener instead of deliverResponse.
            parsed = Response.error(new ParseError(e));
        } catch (NullPointerException e) {
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }

}
