// Stand-in for the UIHandler of ShareSDK's tools (cn.sharesdk.framework.utils; the service is not served by any registry).
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a message to a callback on the main thread.
 */
public class UIHandler {
    private static Handler handler;

    private static synchronized Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
        return mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        return sendMessage(msg, callback);
    }
}
