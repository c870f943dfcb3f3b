package com.renlerio.lol.ui.more;

import android.text.TextUtils;
import android.view.View;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.BitmapUtils;

class MyWebActivity$2 implements View.OnClickListener
{
    final MyWebActivity activity;

    MyWebActivity$2(MyWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.imagePath = BitmapUtils.saveScreenshot(this.activity);
        switch (view.getId())
        {
        case R.id.btn_menu_1:
            if (this.activity.shareMenu.isShowing())
                this.activity.shareMenu.dismiss();
            this.activity.showToast("正在截图。。。");
            this.activity.tougaoMenu.showAtLocation(this.activity.layout, 80, 0, 0);
            this.activity.dismissProgressDialog();
            break;
        case R.id.btn_menu_2:
            if (this.activity.shareMenu.isShowing())
                this.activity.shareMenu.dismiss();
            if (TextUtils.isEmpty(this.activity.imagePath))
            {
                this.activity.showToast("截图失败！请稍后再试");
                break;
            }
            this.activity.showLongToast("截图成功！图片存放在内存路径：DemoApp/photo");
            break;
        default:
            break;
        }
    }
}
