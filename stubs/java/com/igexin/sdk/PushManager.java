// Stand-in for the Getui push SDK's PushManager (the push service is not served by any registry).
package com.igexin.sdk;

import android.content.Context;

/**
 * The push service switch. No push server is reached: the stand-in keeps whether the service was
 * started and whether push is turned on.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean running;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        running = true;
        pushOn = true;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return running && pushOn;
    }

    public synchronized void turnOnPush(Context context) {
        running = true;
        pushOn = true;
    }

    public synchronized void stopService(Context context) {
        running = false;
    }
}
