package com.renlerio.lol.ui.main;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed data check re-enables the view and still opens the web view.
 */
class MoreActivity$6 implements Response.ErrorListener {
    final MoreActivity activity;
    final View view;

    MoreActivity$6(MoreActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.view.setEnabled(true);
        this.activity.openWebView();
    }
}
