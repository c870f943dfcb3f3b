package com.renlerio.lol.ui.main;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Any failed version request re-enables the button and shows the same toast as the no-update case.
 */
class MoreActivity$4 implements Response.ErrorListener {
    final MoreActivity activity;
    final View view;

    MoreActivity$4(MoreActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.view.setEnabled(true);
        this.activity.showToast("已是最新版本");
    }
}
