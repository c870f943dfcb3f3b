package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONObject;

    class XiuDetailsActivity$3 implements Response.Listener<JSONObject> {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$3(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onResponse(JSONObject jsonResult) {
            // access$6300 runs only when access$5700 accepts the response and page 1 is showing;
            // later pages skip it.
            if (jsonResult != null && XiuDetailsActivity.access$5700(this.this$0, jsonResult) && this.this$0.pageIndex == 1) {
                XiuDetailsActivity.access$6300(this.this$0);
            }
        }
    }
