package com.renlerio.support;

import android.content.Context;

import com.renlerio.lol.ui.main.LOLApplication;

import io.vov.vitamio.Vitamio;

/**
 * Initialises the player library off the main thread, with the native library in the raw resource
 * "libarm", so the players find it ready.
 */
public class InitVitamioThread extends Thread {

    @Override
    public void run() {
        Context context = LOLApplication.appContext;
        if (!Vitamio.isInitialized(context)) {
            Vitamio.initialize(context, context.getResources().getIdentifier("libarm", "raw", context.getPackageName()));
        }
    }
}
