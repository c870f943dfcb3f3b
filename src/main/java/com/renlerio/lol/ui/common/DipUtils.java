/*
 * Converts density-independent pixel values to whole pixels using a screen density cached once
 * from a Context at startup.
 */
package com.renlerio.lol.ui.common;

import android.content.Context;

import com.renlerio.lol.ui.main.LOLApplication;

public class DipUtils {
    private static float density = 0;

    public static int getPixels(float dipValue) {
        Context ctx = LOLApplication.appContext;
        return dipToPixels(dipValue);
    }

    /**
     * 需要在程序进入时传入一次context
     */
    public static void initDensity(Context ctx) {
        density = ctx.getResources().getDisplayMetrics().density;
    }

    public static int dipToPixels(float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dip at density 1.5 gives
        // 15.5, which becomes 15; before initDensity runs, density is 0 and every result is 0.
        return (int) (dipValue * density + 0.5);
    }

}
