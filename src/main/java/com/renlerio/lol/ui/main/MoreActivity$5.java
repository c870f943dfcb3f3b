package com.renlerio.lol.ui.main;

import com.renlerio.lol.R;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.support.downloadVideo.DownloadAsync;
import com.android.volley.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Result of the data version check. A null result, or one with no "download" key, opens the web
 * view directly.
 */
class MoreActivity$5 implements Response.Listener {
    final MoreActivity activity;
    final View view;

    MoreActivity$5(MoreActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        this.view.setEnabled(true);
        if (result == null) {
            this.activity.openWebView();
        } else if (!result.has("download")) {
            // Marks the data as current, so later taps in this process skip the request.
            AppDataEnum.INSTANCE.dataCheckState = 1;
            this.activity.openWebView();
        } else {
            // The zip is named after "version", defaulting to "1". For example, dataDir/1.zip.
            String version = result.optString("version", "1");
            String downLink = result.optString("zip");
            String zipPath = LOLConstants.dataDir + File.separator + version + ".zip";
            // The version string becomes part of a path, so the target must resolve inside dataDir
            // or the web view opens instead.
            if (!isInsideDir(String.valueOf(LOLConstants.dataDir), new File(zipPath))) {
                this.activity.openWebView();
                return;
            }
            DownloadAsync task = new DownloadAsync((byte) 0);
            // Parameter order is the destination path, then the URL.
            task.execute(new String[]{zipPath, downLink});
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            View dialogView = inflater.inflate(R.layout.dialog_download_progress, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("正在更新资料站,请稍后...\n（建议用WIFI网络更新）");
            builder.setView(dialogView);
            builder.setNegativeButton(R.string.cancel, new MoreActivity$1(this.activity, task));
            builder.setPositiveButton("后台更新", new MoreActivity$2(this.activity));
            AlertDialog dialog = builder.create();
            dialog.show();
            task.dialog = dialog;
            task.context = dialog.getContext();
            task.dialog = dialog;
            task.progressBar = ((ProgressBar) dialog.findViewById(R.id.download_progress));
            this.activity.checkingData = false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. A trailing separator on the
     * prefix stops "/data" from matching "/data2/x". An I/O error counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
