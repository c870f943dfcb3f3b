package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONObject;

    class XiuDetailsActivity$6 implements Response.Listener<JSONObject> {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$6(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        /**
         * Used for comment deletion: on page 1, a response accepted by access$5700 triggers
         * access$6300. The "ERROR" toast follows a response that is not accepted.
         */
        @Override
        public final void onResponse(JSONObject jsonResult) {
            if (jsonResult != null && XiuDetailsActivity.access$5700(this.this$0, jsonResult)) {
                if (this.this$0.pageIndex == 1) {
                    XiuDetailsActivity.access$6300(this.this$0);
                }
            } else {
                this.this$0.showToast("ERROR");
            }
        }
    }
