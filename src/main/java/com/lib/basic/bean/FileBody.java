/*
 * Holds a file location as an Android Uri, a java.net URI or a path; getExistingFile gives a File
 * only for a non-empty path naming an existing regular file, and null otherwise.
 */
package com.lib.basic.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URI;

/**
 * 文件地址
 */
public class FileBody {
    public Uri contentUri;
    public URI uri;
    public String path;

    public FileBody() {
    }

    public FileBody(String path) {
        this.path = path;
    }

    public static File getExistingFile(String path) {
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            file = file.exists() && file.isFile() ? file : null;
        }
        return file;
    }
}
