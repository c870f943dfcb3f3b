/*
 * Sets up the app's storage directory paths and provides directory clearing and zip extraction.
 * initStoragePaths fills the path fields of the shared DateEnum.INSTANCE, using external storage
 * when it is mounted and private internal directories when it is not, then lets a saved preference
 * replace the video directory. unzip writes only entries that resolve inside the target directory,
 * checked by isInsideDir, and closes every stream it opened, whether or not extraction fails.
 */
package com.renlerio.lol.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renlerio.lol.base.DateEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /**
     * Must run before any code reads the DateEnum.INSTANCE paths.
     */
    public static void initStoragePaths(Context appContext) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DateEnum.INSTANCE.e = appContext.getExternalFilesDir(
                    Environment.DIRECTORY_DCIM).getAbsolutePath();

            // DIRECTORY_DOCUMENTS exists only from KitKat on, so older devices use the Downloads
            // directory for the same field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                DateEnum.INSTANCE.g = appContext.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            else
                DateEnum.INSTANCE.g = appContext.getExternalFilesDir(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            // Only the video path points at shared public storage; every other path here is
            // app-specific.
            DateEnum.INSTANCE.videoDirPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).getAbsolutePath();
            DateEnum.INSTANCE.h=appContext.getExternalCacheDir().getAbsolutePath();
            DateEnum.INSTANCE.d=appContext.getExternalFilesDir(null).getAbsolutePath();
        } else {
            // Internal fallback: getDir creates the named private directories, so every field
            // still gets a usable path.
            DateEnum.INSTANCE.h=appContext.getCacheDir().getAbsolutePath();
            DateEnum.INSTANCE.d=appContext.getFilesDir().getAbsolutePath();
            DateEnum.INSTANCE.e=appContext.getDir("pic", Context.MODE_PRIVATE).getAbsolutePath();
            DateEnum.INSTANCE.videoDirPath=appContext.getDir("video", Context.MODE_PRIVATE).getAbsolutePath();
            DateEnum.INSTANCE.g=appContext.getDir("document",Context.MODE_PRIVATE).getAbsolutePath();
        }

        // A non-empty "video_dir_path" preference overrides either branch's video path, so user
        // choice wins over the defaults.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        String videoPath = sp.getString("video_dir_path", null);

        if (!TextUtils.isEmpty(videoPath))
            DateEnum.INSTANCE.videoDirPath = videoPath;
    }

    /**
     * Recursively deletes files under dir; subdirectories are emptied but not themselves removed,
     * so the tree of folders remains.
     */
    private static void deleteChildren(File dir) {
        if (dir.exists() && dir.isDirectory()) {

            File[] files = dir.listFiles();
            if (files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteChildren(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }

    }

    /**
     * Empties path the same way deleteChildren does: files go at every depth, while the directory
     * itself and its subdirectories stay.
     */
    public static void clearDirectory(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {

            File[] files = dir.listFiles();
            if (files.length > 0) {

                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteChildren(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }

    }

    /**
     * Extracts every entry of zipFile into targetDir; any exception is printed and ends
     * extraction, leaving already written files in place.
     */
    public static void unzip(String zipFile, String targetDir) {
        int BUFFER = 4096;// 这里缓冲区我们使用4KB，

        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(zipFile));
            zis = new ZipInputStream(fis);
            ZipEntry entry; // 每个zip条目的实例

            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    File n = new File(targetDir, entry.getName());
                    // Entries whose names, such as "../x", resolve outside targetDir are skipped.
                    if (!isInsideDir(targetDir, n)) {
                        continue;
                    }
                    if (!n.exists()) {
                        n.mkdir();
                    }
                } else {
                    File out = new File(targetDir, entry.getName());
                    if (!isInsideDir(targetDir, out)) {
                        continue;
                    }
                    // Creates parent folders because a file entry can come before, or without, its
                    // directory entry.
                    out.getParentFile().mkdirs();
                    fos = new FileOutputStream(out);
                    int count;
                    byte data[] = new byte[BUFFER];
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets exactly its own bytes.
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        fos.write(data, 0, count);
                    }
                    fos.close();
                    // Nulling after close keeps the finally block from closing the same stream
                    // twice.
                    fos = null;
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
            closeQuietly(fis);
        }
    }

    /**
     * Close errors are ignored so cleanup of the other streams still runs.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing, so a name like
     * "a/../../b" is judged by where it really lands.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/out2" from matching base
        // "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
