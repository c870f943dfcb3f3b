package com.lib.basic;

import android.content.Context;

import com.lib.basic.utils.Utils;

/**
 * Holds the application context for the basic library.
 */
public class BaseManager {
    private static BaseManager instance;

    public Context context;
    /** Last network type read by refresh(): a ConnectivityManager type, or -1 when offline. */
    public int networkType = -1;

    public static synchronized BaseManager getInstance() {
        if (instance == null) {
            instance = new BaseManager();
        }
        return instance;
    }

    /**
     * Re-reads the device state kept here. Needs the context to be set first.
     */
    public void refresh() {
        if (context != null) {
            networkType = Utils.getNetworkType(context);
        }
    }
}
