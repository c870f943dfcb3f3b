package com.renlerio.lol.ui.notedepth;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.Response;

import java.util.LinkedHashMap;

class XSNoteDepthDetailActivity$4 implements Response.Listener {
    final XSNoteDepthDetailActivity activity;
    final int voteValue;

    XSNoteDepthDetailActivity$4(XSNoteDepthDetailActivity noteDepthDetailActivity, int i) {
        this.activity = noteDepthDetailActivity;
        this.voteValue = i;
    }

    @Override
    public final void onResponse(Object response) {
        NetResult netResult = (NetResult) response;
        if (netResult != null) {
            this.activity.showToast(netResult.msg);
            if (netResult.statue == 1) {
                if (this.voteValue == 1) {
                    switch (this.activity.voteState) {
                        case -1:
                            this.activity.noteDetail.dingnum += this.voteValue;
                            this.activity.noteDetail.cainum -= 1;
                            break;
                        case 0:
                            this.activity.noteDetail.dingnum += this.voteValue;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (this.activity.voteState) {
                        case 0:
                            this.activity.noteDetail.cainum += 1;
                            break;
                        case 1:
                            this.activity.noteDetail.cainum += 1;
                            this.activity.noteDetail.dingnum -= 1;
                            break;
                        default:
                            break;
                    }
                }
                this.activity.voteState = this.voteValue;
            }
            // 本地记录投票状态，超过 100 条时清空
            AppManager appManager = this.activity.appManager;
            // The map is emptied only when it holds more than 100 entries, before the put. It
            // therefore never holds more than 101, and right after a clear it holds 1. The stored
            // value is voteState, so a failed vote stores the old vote.
            if (appManager.resourceVoteStates == null) {
                appManager.resourceVoteStates = new LinkedHashMap<>();
            } else if (appManager.resourceVoteStates.size() > 100) {
                appManager.resourceVoteStates.clear();
            }
            appManager.resourceVoteStates.put(this.activity.noteId, this.activity.voteState);
            this.activity.refreshVoteState();
        }
    }
}
