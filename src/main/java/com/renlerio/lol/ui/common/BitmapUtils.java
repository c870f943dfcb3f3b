/*
 * Captures the decor view into a bitmap and writes it as a JPEG file, returning its path for the
 * caller to use.
 */
package com.renlerio.lol.ui.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renlerio.lol.base.DateEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Draws the activity's window into a JPEG in the cache dir and returns its path, or null when
     * the window has no size yet or the file cannot be written.
     */
    public static String saveScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth(), height = root.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // RGB_565 takes two bytes per pixel and drops alpha; a 1080x1920 window needs 1080*1920*2
        // = 4,147,200 bytes, about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        root.draw(new Canvas(bitmap));
        // Writes under DateEnum.INSTANCE.h when it is set, otherwise the app's cache dir.
        String dir = DateEnum.INSTANCE.h != null ? DateEnum.INSTANCE.h : activity.getCacheDir().getAbsolutePath();
        // A millisecond timestamp keeps file names apart between calls.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Once created, the bitmap is recycled in finally on every path, since only the file
            // path is returned.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
