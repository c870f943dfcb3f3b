package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;
import com.android.volley.VolleyError;

    /**
     * Error listener that does nothing, so failed requests show no message and change nothing.
     */
    class XiuDetailsActivity$4 implements Response.ErrorListener {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$4(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onErrorResponse(VolleyError volleyError) {
        }
    }
