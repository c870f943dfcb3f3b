/*
 * Abstract Volley request whose result is whatever a subclass's parseBody returns for the decoded
 * response text. The base parseBody returns null, which parseNetworkResponse turns into a
 * ParseError, so a subclass must override it to produce a result. Form parameters and headers fall
 * back to Volley's defaults when none are set, and the listener, if any, receives the delivered
 * object.
 */
package com.renlerio.lol.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class ObjectRequest extends Request<Object> {

	private Map<String, String> params, headers;
	Listener<Object> listener;

	private ObjectRequest(int method, String url) {
		// No error listener is passed to Volley.
		super(method, url, null);
	}

	private ObjectRequest(int method, String url,
			Map<String, String> params,
			Listener<Object> listener) {
		this(method, url);
		this.params = params;
		this.headers = null;
		this.listener = listener;
	}

	public ObjectRequest(String url) {
		this(Method.GET, url, null,
				null);
	}

	public ObjectRequest(String url, Map<String, String> params) {
		// Giving params selects POST, so getParams supplies them as the form body.
		this(Method.POST, url, params, null);
	}

	public ObjectRequest(String url, Map<String, String> params,
			Listener<Object> listener) {
		// -1 is Volley's Method.DEPRECATED_GET_OR_POST value.
		this(-1, url, params, listener);
	}

	@Override
	protected final Response<Object> parseNetworkResponse(NetworkResponse response) {
		String body;
		Response<Object> r;
		try {
			String charset = HttpHeaderParser.parseCharset(response.headers);
			body = new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unsupported header charset falls back to the platform default charset.
			body = new String(response.data);
		}

		Object result = parseBody(body);
		if (result != null) {
			r = Response.success(
					result,
					HttpHeaderParser.parseCacheHeaders(response));
		} else {
			r = Response
					.error(new ParseError(response));
		}
		return r;
	}

	public Object parseBody(String body) {
		return null;
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(Object response) {
		// A request built without a listener is still parsed, but its result is dropped here.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected final Map<String, String> getParams() throws AuthFailureError {
		return params != null ? params : super.getParams();
	}

}
