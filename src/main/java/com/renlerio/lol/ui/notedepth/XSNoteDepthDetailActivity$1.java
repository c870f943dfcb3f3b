package com.renlerio.lol.ui.notedepth;

import android.text.TextUtils;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.lol.bean.XSCert;
import com.android.volley.Response;

import java.util.ArrayList;

/**
 * 读取文章
 */
class XSNoteDepthDetailActivity$1 implements Response.Listener {
    final XSNoteDepthDetailActivity activity;

    XSNoteDepthDetailActivity$1(XSNoteDepthDetailActivity noteDepthDetailActivity) {
        this.activity = noteDepthDetailActivity;
    }

    /**
     * A null result means the load failed, so only a toast is shown. The progress dialog is closed
     * in both cases.
     */
    @Override
    public final void onResponse(Object response) {
        NoteDepthDetail noteDepthDetail = (NoteDepthDetail) response;
        this.activity.dismissProgressDialog();
        if (noteDepthDetail != null) {
            this.activity.noteDetail = noteDepthDetail;
            if (this.activity.noteDetail != null) {
                // The game name from the intent is copied into the detail before the pager
                // receives it.
                this.activity.noteDetail.gameName = this.activity.gameName;
                String ico = this.activity.noteDetail.ico;
                // The avatar is reloaded only when the view's String tag is empty or differs from
                // the new icon URL. A tag that is not a String counts as empty.
                Object tag = this.activity.userIcoIV.getTag();
                String tagIco = (tag == null || !(tag instanceof String)) ? null : (String) tag;
                if (TextUtils.isEmpty(tagIco) || !TextUtils.equals(tagIco, ico)) {
                    this.activity.imageLoader6.displayImage(ico, this.activity.userIcoIV);
                }
                // A null cert list clears the badges. Otherwise there is one badge icon per cert,
                // in list order.
                if (this.activity.noteDetail.cert == null) {
                    this.activity.certsLL.removeAllViews();
                } else {
                    int size = this.activity.noteDetail.cert.size();
                    ArrayList<String> icos = new ArrayList<String>(size);
                    for (XSCert cert : this.activity.noteDetail.cert) {
                        icos.add(cert.ico);
                    }
                    this.activity.certsLL.setPictures(icos);
                }
                if (this.activity.noteDetail.isvip == 1) {
                    this.activity.userNameTV.setTextColor(-65536);
                } else {
                    this.activity.userNameTV.setTextColor(this.activity.getResources().getColor(R.color.text_dark));
                }
                this.activity.userNameTV.setText(this.activity.noteDetail.username);
                this.activity.shuangBtn.setText(String.format("\u723d %s", new Object[]{Integer.valueOf(this.activity.noteDetail.dingnum)}));
                this.activity.kengBtn.setText(String.format("\u5751 %s", new Object[]{Integer.valueOf(this.activity.noteDetail.cainum)}));
                this.activity.reviewBtn.setText(String.format("\u8bc4 %s", new Object[]{Integer.valueOf(this.activity.noteDetail.replynum)}));
                this.activity.layout.titleView.setText(this.activity.noteDetail.subject);
                this.activity.titleTV.setText(this.activity.noteDetail.subject);
                // If layout has already finished, the pager is set up now. Otherwise the work is
                // handed to a global layout listener on topRL.
                if (this.activity.layoutDone) {
                    this.activity.setupPager();
                    return;
                }
                this.activity.topRL.getViewTreeObserver().addOnGlobalLayoutListener(new XSNoteDepthDetailActivity$2(this.activity));
                return;
            }
            return;
        }
        this.activity.showToast("\u51fa\u73b0\u9519\u8bef\uff01\u7a0d\u540e\u518d\u8bd5");
    }
}
