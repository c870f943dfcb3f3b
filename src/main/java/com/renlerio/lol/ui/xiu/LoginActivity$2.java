package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response listener for the social-login server call.
 */
class LoginActivity$2 implements Response.Listener
{
  final LoginActivity activity;

  LoginActivity$2(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResponse(Object response)
  {
    JSONObject result = (JSONObject)response;
    // Reset first so social login is re-enabled whatever the outcome, including a JSON error.
    this.activity.socialType = -1;
    if ((this.activity.progressDialog15 != null) && (this.activity.progressDialog15.isShowing()))
      this.activity.progressDialog15.dismiss();
    if (result != null)
      try
      {
        // getJSONObject and getString throw if "root" or "status" is missing. The catch below logs it
        // and shows the error inline.
        JSONObject root = result.getJSONObject("root");
        if (root.getString("status").equals("success"))
        {
          this.activity.warnTV.setText("");
          this.activity.userManager.handleLoginResult(root);
          new Thread(this.activity.refreshRunnable).start();
          this.activity.userManager.loginChat();
          this.activity.finish();
        }
        else
        {
          // The server's message is shown inline, and the screen stays open for another try.
          this.activity.warnTV.setText("异常信息：" + root.optString("msg"));
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.activity.warnTV.setText("异常信息：" + e.getMessage());
      }
  }
}
