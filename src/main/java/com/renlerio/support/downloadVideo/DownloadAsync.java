/*
 * Downloads a file over HTTP on a background thread, resuming from the bytes already on disk, and
 * opens a web page activity when it succeeds. doInBackground passes the local path (params[0]) and
 * the URL (params[1]) to download, which reports percent progress to the optional progressBar
 * through onProgressUpdate. The caller may set dialog, context and progressBar before execute, and
 * may set stopped from another thread to end the transfer early. onPostExecute sets the play type
 * and starts WebViewActivity only when the result is the string "success".
 */
package com.renlerio.support.downloadVideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.ui.global.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implementation of AsyncTask, to fetch the data in the background away from
 * the UI thread.
 */
public class DownloadAsync extends AsyncTask<String, Integer, Object> {
    public AlertDialog dialog;
    public Context context;
    private long downloadedBytes;
    private String savePath = null;
    private String sourceUrl = null;
    private boolean keepSegments = false;
    public boolean stopped = false;
    public ProgressBar progressBar = null;

    /**
     * The byte value is ignored. Choosing this constructor only makes download unzip the finished
     * file into its own directory.
     */
    public DownloadAsync(byte marker) {
        super();
        keepSegments = true;
    }

    public DownloadAsync(
    ) {
        super();
    }

    private Object download(String... params) {
        File file = new File(params[0]);
        InputStream in = null;
        RandomAccessFile ranOut = null;
        HttpURLConnection conn = null;
        try {
            // An existing file is resumed from its length. Otherwise the parent directories are
            // made and an empty file is created, and a failed creation ends the task with a null
            // result.
            if (file != null && file.exists() && file.isFile()) {
                file.setReadable(true);
                file.setWritable(true);
                downloadedBytes = file.length();
            } else {
                file.getParentFile().mkdirs();
                if (!file.createNewFile()) {
                    return null;
                }
            }
            URL url = new URL(params[1]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);

            conn.setRequestProperty("Connection", "Keep-Alive");

            // Asks the server for the bytes after the resume point, for example "bytes=300-" when
            // 300 bytes are already on disk.
            conn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");

            long contentLength = conn.getContentLength();
            // A server that ignores Range answers with the whole file, so writing restarts at
            // offset zero.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloadedBytes = 0;
            }
            if (contentLength > 0) {
                // For a partial reply the length covers only the remainder. With 300 bytes on disk
                // and 700 sent, the total is 1000, and after 200 more bytes progress is
                // 500*100/1000 = 50. A length of -1 skips progress reporting.
                contentLength += downloadedBytes;
            }
            ranOut = new RandomAccessFile(file, "rwd");
            ranOut.seek(downloadedBytes);
            // Truncating to the resume point drops any stale tail, which matters when a full
            // restart writes a shorter file.
            ranOut.setLength(downloadedBytes);
            in = conn.getInputStream();
            byte[] buffer = new byte[4 * 1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                downloadedBytes += len;
                ranOut.write(buffer, 0, len);
                if (contentLength > 0) {
                    publishProgress((int) (downloadedBytes * 100 / contentLength));
                }
                // Checked after each 4 KB chunk is written. Returning null still runs the finally
                // block and skips the success path.
                if (stopped){
                    return null;
                }
            }
            // Runs only for tasks built with the byte constructor, and only after the whole body
            // has been written.
            if (keepSegments) {
                FileUtil.unzip(params[0],
                        file.getParent() + File.separator);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    in.close();
                }
                if (ranOut != null) {
                    ranOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "success";
    }

    @Override
    protected Object doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The dialog is dismissed for every outcome, including the null results left by failures
        // and stops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if ("success".equals(result) && context != null) {
            AppDataEnum.INSTANCE.playType = 1;
            final Intent video = new Intent(context, WebViewActivity.class);
            video.putExtra("url", LOLConstants.DATA_PAGE);
            context.startActivity(video);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Integer[] progress = values;
        // Progress is dropped while the bar is not on screen. Reaching 100 retitles the dialog
        // with a wait message while the post-download work runs.
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setProgress(progress[0]);
            if (progress[0] == 100 && dialog != null && dialog.isShowing()) {
                dialog.setTitle("正在整理，请稍后...");
            }
        }
        super.onProgressUpdate(progress);
    }
}
