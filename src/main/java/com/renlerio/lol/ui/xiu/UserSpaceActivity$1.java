package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONObject;

class UserSpaceActivity$1 implements Response.Listener<JSONObject> {
    final UserSpaceActivity activity;

    UserSpaceActivity$1(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // The dialog is closed before the result is checked, so it never stays open.
        activity.dismissProgressDialog();
        // A null response means there is no profile to show, so the page closes.
        if (response == null) {
            activity.finish();
        } else {
            activity.showUserInfo(response);
        }
    }
}
