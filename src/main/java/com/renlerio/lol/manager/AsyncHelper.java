/*
 * An AsyncTask whose background step returns null; afterwards, on the UI thread, it passes that
 * result to the package-visible listener if one is set.
 */
package com.renlerio.lol.manager;

import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Response;

import java.util.concurrent.Executor;

public class AsyncHelper extends AsyncTask<Object, Object, Object> {

	Response.Listener listener;

	public final AsyncHelper executeWith(Executor executor, Object... params) {
		// executeOnExecutor needs API 11; below that, plain execute is used.
		if (Build.VERSION.SDK_INT > 10) {
			executeOnExecutor(executor, params);
		} else {
			execute(params);
		}
		return this;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResponse(result);
		}
	}
}
