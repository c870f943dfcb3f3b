package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.Response;

import org.json.JSONObject;

class LoginFragment$1 implements Response.Listener
{
    final LoginFragment fragment;

    LoginFragment$1(LoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response)
    {
        JSONObject result = (JSONObject) response;
        this.fragment.hideProgressDialog();
        if (result != null)
        {
            JSONObject rootObj = result.optJSONObject("root");
            if (rootObj != null)
            {
                String msg = rootObj.optString("msg");
                AppManager.getInstance().showToast(msg);
                if (this.fragment.userManager.handleLoginResult(rootObj))
                {
                    this.fragment.userManager.loginChat();
                    this.fragment.refreshUserData();
                    AppManager.getInstance().toggleSoftInput(8, this.fragment.getView());
                    if (this.fragment.listener != null)
                    {
                        Bundle data = new Bundle();
                        data.putInt("result", Activity.RESULT_OK);
                        this.fragment.listener.onFragmentResult(Activity.RESULT_OK, data);
                    }
                }
            }
            else
            {
                String msg = this.fragment.getResources().getString(R.string.lol_json_err);
                AppManager.getInstance().showToast(msg);
            }
        }
    }
}
