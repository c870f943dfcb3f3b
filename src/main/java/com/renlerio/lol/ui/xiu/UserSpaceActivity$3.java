package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UserSpaceActivity$3 implements Response.Listener<JSONObject> {
    final UserSpaceActivity activity;

    UserSpaceActivity$3(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // hide() rather than dismiss(), so the dialog reused by the friend button can be shown
        // again.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.hide();
        }
        if (response != null) {
            try {
                JSONObject root = response.getJSONObject("root");
                // The server message is shown whether or not the call worked. "出错误了" is used when
                // msg is missing.
                activity.showToast(root.optString("msg", "出错误了"));
                String isSuccess = root.optString("status");
                if (isSuccess.equals("success")) {
                    // Flips only on "success". Any positive value becomes 0 after a follow toggle,
                    // for example 2 becomes (2 + 1) % 2 = 1. A missing "root" is caught and
                    // changes nothing.
                    activity.isFriend = (activity.isFriend + 1) % 2;
                    if (activity.isFriend > 0) {
                        activity.friendButton.setText("取消关注");
                    } else {
                        activity.friendButton.setText("关注");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
