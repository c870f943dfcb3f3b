// Stand-in for the Easemob chat SDK's PathUtil (the SDK is not served by any registry).
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

import java.io.File;

/**
 * Folders where the chat library keeps downloaded files.
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The folder for chat images, inside the app's files folder (or the temp folder when the chat
     * library was not initialised with a context). It is created when missing.
     */
    public File getImagePath() {
        Context context = EMChat.getInstance().getAppContext();
        File base = context != null ? context.getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "chat/image");
        dir.mkdirs();
        return dir;
    }
}
