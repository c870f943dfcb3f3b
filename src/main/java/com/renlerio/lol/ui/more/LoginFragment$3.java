package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LoginFragment$3 implements Response.Listener
{
    final LoginFragment fragment;

    LoginFragment$3(LoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response)
    {
        JSONObject result = (JSONObject) response;
        this.fragment.type = -1;
        this.fragment.hideProgressDialog();
        if (result != null)
        {
            try
            {
                JSONObject rootObj = result.getJSONObject("root");
                String status = rootObj.getString("status");
                if (status.equals("success"))
                {
                    this.fragment.statusText.setText("");
                    this.fragment.refreshUserData();
                    this.fragment.userManager.handleLoginResult(rootObj);
                    this.fragment.userManager.loginChat();
                    if (this.fragment.listener != null)
                    {
                        Bundle data = new Bundle();
                        data.putInt("result", Activity.RESULT_OK);
                        this.fragment.listener.onFragmentResult(Activity.RESULT_OK, data);
                    }
                }
                else
                {
                    String msg = rootObj.optString("msg");
                    this.fragment.statusText.setText("异常信息：" + msg);
                    LoginFragment.postMessage(msg);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
