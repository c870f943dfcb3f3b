package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Response listener for account login.
 */
class LoginActivity$1 implements Response.Listener
{
  final LoginActivity activity;

  LoginActivity$1(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResponse(Object response)
  {
    JSONObject result = (JSONObject)response;
    // The dialog is dismissed before the result is checked, so it closes on every response path.
    if ((this.activity.progressDialog15 != null) && (this.activity.progressDialog15.isShowing()))
      this.activity.progressDialog15.dismiss();
    // A null result shows no message at all.
    if (result != null)
    {
      JSONObject root = result.optJSONObject("root");
      if (root != null)
      {
        this.activity.showToast(root.optString("msg"));
        // The screen stays open when the login result is rejected. Only the server's msg toast is
        // shown.
        if (this.activity.userManager.handleLoginResult(root))
        {
          this.activity.userManager.loginChat();
          new Thread(this.activity.refreshRunnable).start();
          // -1 is Activity.RESULT_OK for the caller.
          this.activity.setResult(-1);
          this.activity.hideKeyboard();
          this.activity.finish();
        }
      }
      else
      {
        this.activity.showToastById(R.string.network_exception);
      }
    }
  }
}
