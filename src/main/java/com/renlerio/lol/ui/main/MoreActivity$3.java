package com.renlerio.lol.ui.main;

import android.view.View;

import com.google.gson.JsonObject;
import com.renlerio.lol.ui.more.UpdateNewVer;
import com.android.volley.Response;

/**
 * Result of the app version check.
 */
class MoreActivity$3 implements Response.Listener {
    final MoreActivity activity;
    final View view;

    MoreActivity$3(MoreActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onResponse(Object response) {
        JsonObject result = (JsonObject) response;
        // Re-enabled before the result is read, so the button works again in either branch.
        this.view.setEnabled(true);
        // A null result means no newer version; otherwise "apk" is the download link and "info"
        // the update text.
        if (result == null) {
            this.activity.showToast("已是最新版本");
        } else {
            String downLink = result.get("apk").getAsString();
            String updateInfo = result.get("info").getAsString();
            new UpdateNewVer(this.activity, updateInfo, downLink).showUpdateDialog();
        }
    }
}
