/*
 * Mirrors the ImageLoader lifecycle of the certificate image onto the activity's circular progress
 * view. The view is shown when loading starts and hidden when loading completes, fails or is
 * cancelled. Failure and cancellation also show a toast.
 */
package com.renlerio.lol.ui.more;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CertificateLoadingListener implements ImageLoadingListener {
    final CertificateActivity activity;

    CertificateLoadingListener(CertificateActivity activity) {
        this.activity = activity;
    }

    public final void onLoadingCancelled(String str, View view) {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.showToast("已取消加载图片");
    }

    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
        activity.loadingProgress.setVisibility(View.GONE);
    }

    public final void onLoadingFailed(String str, View view, FailReason failReason) {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.showToast("加载失败");
    }

    /**
     * CertificateProgressListener updates this same view while it is visible.
     */
    public final void onLoadingStarted(String str, View view) {
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }
}
