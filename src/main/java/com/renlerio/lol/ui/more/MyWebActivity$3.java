package com.renlerio.lol.ui.more;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.support.share.XSShare;

class MyWebActivity$3 implements View.OnClickListener
{
    final MyWebActivity activity;

    MyWebActivity$3(MyWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.tv_text:
        {
            if (TextUtils.isEmpty(UserManager.getInstance((Context) this.activity).getSid()))
            {
                this.activity.showLongToast(this.activity.getResources().getString(R.string.lol_login_tougao));
                return;
            }
            Intent intent = new Intent(this.activity, TougaoActivity.class);
            intent.putExtra("photo", this.activity.imagePath);
            this.activity.startActivity(intent);
            break;
        }
        case R.id.tv_wx:
            if (this.activity.oneKeyShare == null)
            {
                this.activity.oneKeyShare = new XSShare().createOnekeyShare(true);
                this.activity.oneKeyShare.setSilent(true);
            }
            this.activity.oneKeyShare.setPlatform(WechatMoments.NAME);
            this.activity.oneKeyShare.setImagePath(this.activity.imagePath);
            this.activity.oneKeyShare.show(this.activity);
            break;
        case R.id.tv_qzone:
            if (this.activity.oneKeyShare == null)
            {
                this.activity.oneKeyShare = new XSShare().createOnekeyShare(true);
                this.activity.oneKeyShare.setSilent(true);
            }
            this.activity.oneKeyShare.setPlatform(QZone.NAME);
            this.activity.oneKeyShare.setImagePath(this.activity.imagePath);
            this.activity.oneKeyShare.show(this.activity);
            break;
        case R.id.tv_weibo:
            if (this.activity.oneKeyShare == null)
            {
                this.activity.oneKeyShare = new XSShare().createOnekeyShare(true);
                this.activity.oneKeyShare.setSilent(true);
            }
            this.activity.oneKeyShare.setPlatform(SinaWeibo.NAME);
            this.activity.oneKeyShare.setImagePath(this.activity.imagePath);
            this.activity.oneKeyShare.show(this.activity);
            break;
        default:
            break;
        }
        if (this.activity.tougaoMenu.isShowing())
            this.activity.tougaoMenu.dismiss();
    }
}
