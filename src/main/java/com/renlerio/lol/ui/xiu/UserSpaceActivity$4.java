package com.renlerio.lol.ui.xiu;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UserSpaceActivity$4 implements Response.Listener<JSONObject> {
    final UserSpaceActivity activity;

    UserSpaceActivity$4(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            if (response != null) {
                JSONObject root = response.getJSONObject("root");
                // getString throws when status is missing. The catch then skips both the toggle
                // and the toast.
                String stauts = root.getString("status");
                if (TextUtils.equals(stauts, "success")) {
                    // Flips between 0 and 1 only on "success", so the button text matches the
                    // state the next pm_block request will send.
                    activity.isBlocked = (activity.isBlocked + 1) % 2;
                    if (activity.isBlocked > 0) {
                        activity.blockButton.setText("取消屏蔽");
                    } else {
                        activity.blockButton.setText("屏蔽消息");
                    }
                }
                // Shown after the button update, for success and failure alike. It is empty when
                // the server sends no msg.
                activity.showToast(root.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
