package com.renlerio.lol.ui.main;

import android.content.DialogInterface;

import com.renlerio.support.downloadVideo.DownloadAsync;

/**
 * Stop action for the data download dialog.
 */
class MoreActivity$1 implements DialogInterface.OnClickListener {
    final MoreActivity activity;
    final DownloadAsync task;

    MoreActivity$1(MoreActivity activity,
                   DownloadAsync task) {
        super();
        this.activity = activity;
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Sets the task's stopped flag; the task itself is not cancelled here.
        this.task.stopped = true;
    }
}
