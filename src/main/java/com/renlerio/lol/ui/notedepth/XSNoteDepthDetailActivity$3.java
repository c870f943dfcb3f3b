package com.renlerio.lol.ui.notedepth;

import android.support.v4.app.Fragment;

import com.renlerio.lol.bean.NetResult;
import com.android.volley.Response;

class XSNoteDepthDetailActivity$3 implements Response.Listener {
    final XSNoteDepthDetailActivity activity;

    XSNoteDepthDetailActivity$3(XSNoteDepthDetailActivity noteDepthDetailActivity) {
        this.activity = noteDepthDetailActivity;
    }

    @Override
    public final void onResponse(Object response) {
        NetResult netResult = (NetResult) response;
        this.activity.dismissProgressDialog();
        if (netResult != null) {
            if (netResult.statue == 1) {
                if (this.activity.getCurrentFocus() != null) {
                    this.activity.appManager.hideSoftInput(this.activity.getCurrentFocus().getWindowToken());
                }
                this.activity.replyId = -1;
                Fragment fragment = this.activity.fragmentManager.findFragmentByTag(this.activity.pagerTagPrefix + "1");
                if (fragment != null && (fragment instanceof NoteDepthCommentFargment)) {
                    ((NoteDepthCommentFargment) fragment).onRefresh(null);
                }
                this.activity.viewpager.setCurrentItem(1);
                this.activity.fastReviewET.setText("");
                this.activity.fastReviewET.setHint("吐槽两句");
                this.activity.fastReviewET.clearFocus();
            }
            this.activity.showToast(netResult.msg);
            return;
        }
        this.activity.showToast("出现错误，稍后再试");
    }
}
