package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONObject;

    class XiuDetailsActivity$7 implements Response.Listener<JSONObject> {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$7(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        /**
         * A non-null response goes to access$5700; its result is ignored, so nothing else follows.
         */
        @Override
        public final void onResponse(JSONObject jsonResult) {
            if (jsonResult != null) {
                XiuDetailsActivity.access$5700(this.this$0, jsonResult);
            }
        }
    }
