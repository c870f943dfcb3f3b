/*
 * Turns ImageLoader byte progress into a 0–100 percentage for the activity's circular progress
 * view. It uses integer division, so 512 of 2048 bytes gives 25 and 2047 of 2048 gives 99.
 */
package com.renlerio.lol.ui.more;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class CertificateProgressListener implements ImageLoadingProgressListener {
    final CertificateActivity activity;

    CertificateProgressListener(CertificateActivity activity) {
        this.activity = activity;
    }

    public final void onProgressUpdate(String str, View view, int i, int i2) {
        activity.loadingProgress.setProgress((i * 100) / i2);
    }
}
