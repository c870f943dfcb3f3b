/*
 * Generic Volley request base that stores a response listener and optional body parameters. It
 * decodes the body to a string using the header charset and passes it to parseBody. parseBody
 * returns a ParseError here, so each subclass overrides it to turn the text into T.
 */
package com.renlerio.lol.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {

    public Response.Listener<T> responseListener;
    private Map<String, String> headers = null;
    private Map<String, String> bodyParams = null;
    private boolean initialized = false;

    public BaseRequest(String url) {
        // Method -1 is Volley's DEPRECATED_GET_OR_POST, which is sent as POST only when getParams
        // returns a map; the constructors that pass 0 use GET.
        super(-1, url, null);
        responseListener = null;
    }

    public BaseRequest(String url, Response.Listener<T> listener) {
        super(0, url, null);
        this.responseListener = listener;
    }

    public BaseRequest(String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        this.responseListener = listener;
    }

    public BaseRequest(String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, byte postType) {
        super(-1, url, errorListener);
        this.responseListener = listener;
    }

    /**
     * The only constructor that sets bodyParams; with a non-empty map the request goes out as
     * POST.
     */
    public BaseRequest(String url, Map<String, String> params,
                       Response.Listener<T> listener) {
        super(-1, url, null);
        this.responseListener = listener;
        this.bodyParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // An empty map is reported as null, so a request built with an empty map has no body and
        // is sent as GET.
        return bodyParams != null && !bodyParams.isEmpty() ? bodyParams : null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed = null;
        try {
            // If the header charset is unsupported, the body is decoded with the platform default
            // charset instead of failing.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            parsed = new String(response.data);
        }
        return parseBody(parsed, response);
    }

    /**
     * Rejects every body with a ParseError, so a usable subclass must override this.
     */
    protected Response<T> parseBody(String body, NetworkResponse response) {
        return Response.error(new ParseError(response));
    }
}
