/*
 * Handles the certificate request's JSON reply. After dismissing the progress dialog it branches
 * on the error field. A value of -1, which is also the default when the field is absent, stores
 * content, picUrl and an optional second picture and starts loading the image into the PhotoView.
 * A value of 1 shows the server's msg, or a default text, and finishes. Any other code, or a null
 * reply, leaves the screen as it is.
 */
package com.renlerio.lol.ui.more;

import com.lib.support.photoview.PhotoView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.android.volley.Response;

import org.json.JSONObject;

class CertificateResponseListener implements Response.Listener {
    final CertificateActivity activity;

    CertificateResponseListener(CertificateActivity activity) {
        this.activity = activity;
    }

    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        activity.dismissProgressDialog();
        if (jSONObject != null) {
            switch (jSONObject.optInt("error", -1)) {
                case -1:
                    activity.content = jSONObject.optString("content");
                    // Every iPhone in the text becomes Android. optString returns an empty string
                    // when content is missing, so replace always has a string to work on.
                    activity.content = activity.content.replace("iPhone", "Android");
                    String optString = jSONObject.optString("pic", null);
                    ImageLoadingListener imageLoadingListener = new CertificateLoadingListener(activity);
                    ImageLoadingProgressListener progressListener = new CertificateProgressListener(activity);
                    PhotoView photoView = activity.photoView;
                    activity.picUrl = optString;
                    activity.imageLoader4.displayImage(optString, photoView, null, imageLoadingListener, progressListener);
                    if (jSONObject.has("pic1")) {
                        // Only pic1 is added here, and picList grows by one entry on each
                        // successful response that carries pic1.
                        activity.picList.add(jSONObject.optString("pic1", null));
                    }
                    return;
                case 1:
                    activity.showToast(jSONObject.optString("msg", "数据错误，请稍后再试"));
                    activity.finish();
                    return;
                default:
                    return;
            }
        }
    }
}
