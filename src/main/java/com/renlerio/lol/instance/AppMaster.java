/*
 * Lazily builds one process-wide Volley request queue from the application context of the assigned
 * context, and returns null until a context is set.
 */
package com.renlerio.lol.instance;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public enum AppMaster {

    INSTANCE;

    private RequestQueue requestQueue;
    public Context context;

    public final RequestQueue getRequestQueue() {
        if (requestQueue == null && context != null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;

    }


}
