/*
 * Handler that holds its Activity weakly, so queued messages don't keep it alive; it passes
 * messages to base handling only while that Activity exists and isn't finishing.
 */
package com.lib.basic.source;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler
{

    public WeakReference<Activity> activityRef;

    public WeakHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            super.handleMessage(msg);
        }
    }
}
