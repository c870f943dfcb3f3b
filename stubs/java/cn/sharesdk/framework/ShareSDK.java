// Stand-in for ShareSDK's ShareSDK entry class (the sign-in and share service is not served by any registry).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the platforms, one instance of each by name.
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    private static Context context;

    /**
     * Starts the service for the app; platforms can be had before as well.
     */
    public static synchronized void initSDK(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized void stopSDK(Context appContext) {
        context = null;
    }

    /**
     * The platform of that name (SinaWeibo.NAME, QZone.NAME, WechatMoments.NAME), null for an
     * unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else {
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
