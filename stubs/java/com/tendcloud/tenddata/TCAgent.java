// Stand-in for the TalkingData analytics SDK's TCAgent (the analytics service is not served by any registry).
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics agent. Nothing is sent anywhere; with LOG_ON the events go to the Android log.
 */
public class TCAgent {
    public static boolean LOG_ON = true;

    private static final String TAG = "TCAgent";

    public static void init(Context context, String appId, String channel) {
        log("init " + appId + " channel " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        log("report uncaught exceptions " + report);
    }

    public static void onResume(Activity activity) {
        log("resume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        log("pause " + activity.getClass().getName());
    }

    public static void onError(Context context, Throwable error) {
        if (LOG_ON) {
            Log.e(TAG, "error", error);
        }
    }

    private static void log(String message) {
        if (LOG_ON) {
            Log.i(TAG, message);
        }
    }
}
