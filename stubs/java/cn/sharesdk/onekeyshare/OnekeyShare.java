// Stand-in for ShareSDK's OnekeyShare share menu (the sign-in and share service is not served by any registry).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * One share: its content, and optionally the platform. show shares straight to the set platform,
 * or first lets the user pick one from a list. The result goes to the callback.
 */
public class OnekeyShare {
    private static final String[] PLATFORMS = { QZone.NAME, SinaWeibo.NAME, WechatMoments.NAME };

    private final HashMap<String, Object> content = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        content.put("title", title);
    }

    public void setText(String text) {
        content.put("text", text);
    }

    public void setImagePath(String imagePath) {
        content.put("imagePath", imagePath);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Silent shares skip the edit page. This stand-in has no edit page, so every share goes
     * straight out and the flag changes nothing.
     */
    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        if (platform != null) {
            shareTo(platform);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareTo(PLATFORMS[which]);
                    }
                })
                .show();
    }

    private void shareTo(String name) {
        Platform target = ShareSDK.getPlatform(name);
        if (target == null) {
            if (callback != null) {
                callback.onError(null, Platform.ACTION_SHARE,
                        new IllegalArgumentException("unknown platform " + name));
            }
            return;
        }
        target.share(content, callback);
    }
}
