/*
 * When the certificate request fails, only the progress dialog is dismissed. The activity stays
 * open with no image and no error message.
 */
package com.renlerio.lol.ui.more;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CertificateErrorListener implements Response.ErrorListener {
    final CertificateActivity activity;

    CertificateErrorListener(CertificateActivity activity) {
        this.activity = activity;
    }

    public final void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgressDialog();
    }
}
