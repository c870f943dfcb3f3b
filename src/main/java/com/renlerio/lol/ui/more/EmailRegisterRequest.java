/*
 * Register request whose parser returns the root object of the JSON body. It returns null when the
 * body is not JSON or has no root object. On error it hides the fragment's progress dialog and
 * shows the register_info string as a toast.
 */
package com.renlerio.lol.ui.more;

import com.renlerio.lol.R;
import com.renlerio.lol.request.ObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class EmailRegisterRequest extends ObjectRequest {
    final EmailRegisterFragment fragment;

    EmailRegisterRequest(EmailRegisterFragment fragment, String str, Map map, Response.Listener listener) {
        super(str, map, listener);
        this.fragment = fragment;
    }

    @Override
    public final Object parseBody(String str) {
        try {
            return new JSONObject(str).getJSONObject("root");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        fragment.hideProgressDialog();
        EmailRegisterFragment.showToast(fragment.getString(R.string.register_info));
    }
}
