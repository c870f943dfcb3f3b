/*
 * Handles the four buttons of the certificate share popup. Post needs a logged-in session: with no
 * sid it shows a toast, opens the login screen and returns before the popup is dismissed.
 * Otherwise it opens TougaoActivity with the certificate URL. The three share buttons lazily
 * create one silent OnekeyShare on the activity, point it at a platform and at activity.picUrl,
 * and show it. Every path except the login redirect then dismisses the popup.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.support.share.XSShare;

class CertificateClickListener implements View.OnClickListener {
    final CertificateActivity activity;

    CertificateClickListener(CertificateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.post:
                String sid = UserManager.getInstance(activity).getSid();
                if (TextUtils.isEmpty(sid)) {
                    Resources resources = activity.getResources();
                    String message = resources.getString(R.string.login_first);
                    activity.showLongToast(message);
                    Intent loginIntent = new Intent(activity, LoginMainActivity.class);
                    activity.startActivity(loginIntent);
                    return;
                }
                Intent intent = new Intent(activity, TougaoActivity.class);
                // The certificate's image URL is passed under the photo extra.
                intent.putExtra("photo", activity.picUrl);
                activity.startActivity(intent);
                break;
            case R.id.qzone:
                // The OnekeyShare instance is made once and kept on the activity. Each share
                // overwrites its platform and image path instead of starting from a fresh object.
                if (activity.oneKeyShare == null) {
                    activity.oneKeyShare = new XSShare().createOnekeyShare(true);
                    activity.oneKeyShare.setSilent(true);
                }
                OnekeyShare oneekeyShare = activity.oneKeyShare;
                oneekeyShare.setPlatform(QZone.NAME);
                OnekeyShare oneekeyShare2 = activity.oneKeyShare;
                // picUrl is null until the certificate response has arrived, and in that case the
                // share gets a null image path.
                oneekeyShare2.setImagePath(activity.picUrl);
                activity.oneKeyShare.show(activity);
                break;
            case R.id.sina:
                if (activity.oneKeyShare == null) {
                    activity.oneKeyShare = new XSShare().createOnekeyShare(true);
                    activity.oneKeyShare.setSilent(true);
                }
                OnekeyShare oneekeyShare3 = activity.oneKeyShare;
                oneekeyShare3.setPlatform(SinaWeibo.NAME);
                OnekeyShare oneekeyShare4 = activity.oneKeyShare;
                oneekeyShare4.setImagePath(activity.picUrl);
                activity.oneKeyShare.show(activity);
                break;
            case R.id.wechat:
                if (activity.oneKeyShare == null) {
                    activity.oneKeyShare = new XSShare().createOnekeyShare(true);
                    activity.oneKeyShare.setSilent(true);
                }
                OnekeyShare oneekeyShare5 = activity.oneKeyShare;
                oneekeyShare5.setPlatform(WechatMoments.NAME);
                OnekeyShare oneekeyShare6 = activity.oneKeyShare;
                oneekeyShare6.setImagePath(activity.picUrl);
                activity.oneKeyShare.show(activity);
                break;
        }
        // Reached after post, after every share case, and after an unrecognised id.
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
