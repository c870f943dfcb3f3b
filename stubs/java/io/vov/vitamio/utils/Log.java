// Stand-in for the Vitamio media player library's Log (the player is not served by any registry).
package io.vov.vitamio.utils;

/**
 * The player library's log: writes to the Android log.
 */
public class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
