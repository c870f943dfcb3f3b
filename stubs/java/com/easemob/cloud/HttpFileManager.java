// Stand-in for the Easemob chat SDK's HttpFileManager (the SDK is not served by any registry).
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Downloads files from the chat file store. A remote path is read relative to the store address
 * given to the constructor (a full URL is used as it is).
 */
public class HttpFileManager {
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    /**
     * Fetches remotePath into localPath, sending headers with the request, and reports progress
     * in percent, then success with the local path or an error. Runs on the calling thread.
     */
    public void downloadFile(String remotePath, String localPath, String appKey,
            Map<String, String> headers, CloudOperationCallback callback) {
        try {
            URL url = new URL(new URL(storageUrl), remotePath);
            URLConnection connection = url.openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            long total = connection.getContentLength();
            File file = new File(localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                        lastPercent = (int) (done * 100 / total);
                        callback.onProgress(lastPercent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onSuccess(localPath);
        } catch (IOException e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }
}
