package com.renlerio.lol.ui.notedepth;

import com.renlerio.lol.bean.NetResult;
import com.android.volley.Response;

class XSNoteDepthDetailActivity$5 implements Response.Listener {
    final XSNoteDepthDetailActivity activity;

    XSNoteDepthDetailActivity$5(XSNoteDepthDetailActivity noteDepthDetailActivity) {
        this.activity = noteDepthDetailActivity;
    }

    /**
     * The follow result only shows the server message. A null result gives no feedback.
     */
    @Override
    public final void onResponse(Object response) {
        NetResult netResult = (NetResult) response;
        if (netResult != null) {
            this.activity.showToast(netResult.msg);
        }
    }
}
