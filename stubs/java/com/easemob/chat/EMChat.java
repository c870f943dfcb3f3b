// Stand-in for the Easemob chat SDK's EMChat (the SDK is not served by any registry).
package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Start-up of the chat library: keeps the application context and reads the app key from the
 * manifest meta-data "EASEMOB_APPKEY".
 */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getString("EASEMOB_APPKEY") != null) {
                EMChatConfig.getInstance().APPKEY = meta.getString("EASEMOB_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks that the app has registered its listeners and receivers.
     */
    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }

    public Context getAppContext() {
        return appContext;
    }
}
