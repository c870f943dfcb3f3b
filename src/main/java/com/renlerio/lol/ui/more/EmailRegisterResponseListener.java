/*
 * Handles the register reply. It hides the progress dialog and shows the server's msg as a toast.
 * Only when status equals success does it store the login result through UserManager and send
 * result code 32, with the typed username and password, to the fragment's listener if one is set.
 * Any other status leaves the user on the form.
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.android.volley.Response;

import org.json.JSONObject;

class EmailRegisterResponseListener implements Response.Listener<Object> {
    final EmailRegisterFragment fragment;

    EmailRegisterResponseListener(EmailRegisterFragment fragment) {
        this.fragment = fragment;
    }

    public final void onResponse(Object obj) {
        fragment.hideProgressDialog();
        JSONObject jSONObject = (JSONObject) obj;
        String optString = jSONObject.optString("msg");
        AppManager.getInstance().showToast(optString);
        if (TextUtils.equals("success", jSONObject.optString("status"))) {
            UserManager.getInstance(fragment.getActivity().getApplicationContext()).handleLoginResult(jSONObject);
            if (fragment.listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("username", fragment.username);
                bundle.putString("password", fragment.password);
                fragment.listener.onFragmentResult(32, bundle);
            }
        }
    }
}
