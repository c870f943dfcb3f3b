package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

    class XiuDetailsActivity$5 implements Response.Listener<JSONObject> {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$5(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        /**
         * The activity closes only on status "success". A null response, a missing root or a
         * JSONException leaves msg as "ERROR", which is toasted in every case.
         */
        @Override
        public final void onResponse(JSONObject object) {
            String msg = "ERROR";
            if (object != null) {
                try {
                    JSONObject json = object.getJSONObject("root");
                    msg = json.optString("msg", "ERROR");
                    if (json.optString("status", "fail").equals("success")) {
                        this.this$0.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.this$0.showToast(msg);
        }
    }
