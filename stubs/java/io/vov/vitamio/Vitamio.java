// Stand-in for the Vitamio media player library's Vitamio class (the player is not served by any registry).
package io.vov.vitamio;

import android.content.Context;

/**
 * Start-up of the player library. The stand-in player needs no native library, so initialising
 * always succeeds.
 */
public class Vitamio {
    private static boolean initialized;

    public static synchronized boolean isInitialized(Context context) {
        return initialized;
    }

    public static synchronized boolean initialize(Context context, int rawLibraryId) {
        initialized = true;
        return true;
    }
}
