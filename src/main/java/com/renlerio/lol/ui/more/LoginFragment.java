/*
 * Login page with two ways in: a username and password form posted to the login endpoint, or a
 * third-party authorization through ShareSDK whose user id and token are then posted to the
 * auth-login endpoint. Clicks arrive in onClick. SDK callbacks are forwarded through UIHandler to
 * handleMessage with code -1 for error, 0 for cancel and 1 for complete. Every request is tagged
 * with startTime so that onDestroyView can cancel it. A successful response updates UserManager,
 * starts a background user-info refresh and reports RESULT_OK to listener. The type field stops a
 * second authorization from starting while one is still running.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

public class LoginFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, PlatformActionListener {

    EditText usernameInput;

    EditText passwordInput;

    TextView statusText;
    /**
     * Called after this fragment has handled any click, so the host can also react;
     * LoginMainFragment uses it to switch to the register page.
     */
    public View.OnClickListener externalClickListener;
    RequestQueue requestQueue;
    /**
     * Set once in onActivityCreated and used as the tag of every request this fragment queues, so
     * onDestroyView can find and cancel exactly those requests.
     */
    long startTime;

    Activity activity;
    /**
     * Receives RESULT_OK after a successful login of either kind. It is set by the host before
     * attach and may be null, so every use checks for null.
     */
    FragmentListener listener;
    UserManager userManager;
    private String username;
    private String password;
    private String accessToken;
    /**
     * Reused for each password login and cleared first, so keys from an earlier attempt never
     * reach the next request.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startTime = SystemClock.elapsedRealtime();
        // activity was stored by onAttach, which runs before onActivityCreated, so it is not null
        // here.
        userManager = UserManager.getInstance(activity.getApplicationContext());
        usernameInput.requestFocus(View.FOCUS_RIGHT);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 清除token信息
        platform.removeAccount();
        // Code 0 makes handleMessage show the cancel toast and reset type to -1.
        UIHandler.sendEmptyMessage(0, this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 登录按钮
            case R.id.btn_login:
                // 获取用户
                username = "" + usernameInput.getText();
                // 获取密码
                password = "" + passwordInput.getText();
                // 判断用户名是否为空
                boolean flag = false;
                String msg;
                // Username is checked first, so when both fields are empty only the username hint
                // is shown and no request is sent.
                if (TextUtils.isEmpty(username)) {
                    msg = getResources().getString(R.string.lol_username_hint);
                    AppManager.getInstance().showToast(msg);
                } else if (TextUtils.isEmpty(password)) {
                    msg = getResources().getString(R.string.lol_pw_hint);
                    AppManager.getInstance().showToast(msg);
                } else {
                    flag = true;
                }
                if (flag) {
                    showProgressDialog(getResources().getString(R.string.lol_now_login));
                    params.clear();
                    params.put("username", username);
                    params.put("password", password);
                    params.put("appinfo",AppManager.getInstance().getAppKey());
                    BaseObjRequest loginRequest = new BaseObjRequest(GlobleVar.buildUrl("login?", Collections.EMPTY_MAP),
                            params, new LoginListener(this), new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideProgressDialog();
                                }
                            });
                    loginRequest.setTag(startTime);
                    requestQueue.add(loginRequest);
                }
                break;
            //忘记密码
            case R.id.btn_reset_pw:
                startActivity(new Intent(activity, RetrievePWActivity.class));
                break;
            //第三方授权
            case R.id.btn_login_blank1:
                // type is -1 only when no authorization is running. Setting it here ignores
                // repeated taps until handleMessage or a response sets it back to -1.
                if (type < 0) {
                    // 0.QQ 1.sina
                    type = 0;
                    // The SDK is initialized only on the first authorization, while platform is
                    // still null, and is not initialized again on later taps.
                    if (platform == null) {
                        ShareSDK.initSDK(activity.getApplicationContext());
                    }
                    if (type == 0) {
                        platform = ShareSDK.getPlatform(QZone.NAME);
                    } else if (type == 1) {
                        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    }
                    // The listener is set before authorize, so the result comes back through
                    // onComplete, onError or onCancel.
                    platform.setPlatformActionListener(this);
                    platform.authorize();
                }
                break;
        }
        // This runs for every click, including btn_go_to_register, which has no case here and is
        // handled only by the host.
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
    }

    /**
     * Holds the platform from the last authorization; handleMessage reads the stored user id and
     * token from it, not from the callback's result map.
     */
    Platform platform;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = res;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lol_login, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // setTag(startTime) boxes the value into a Long, so equals matches this fragment's
                // requests. A tag of any other type or value never matches.
                return Long.valueOf(startTime).equals(request.getTag());
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Clears the stored authorization as onCancel does; code -1 shows the failure toast and
        // resets type.
        platform.removeAccount();
        UIHandler.sendEmptyMessage(-1, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameInput = (EditText) view.findViewById(R.id.et_lol_user_name);
        passwordInput = (EditText) view.findViewById(R.id.et_lol_password);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        // 第三方登陆
        view.findViewById(R.id.btn_login_blank1).setOnClickListener(this);
        // 忘记密码
        view.findViewById(R.id.btn_reset_pw).setOnClickListener(this);
        // 去注册
        view.findViewById(R.id.btn_go_to_register).setOnClickListener(this);
        // 登录
        View loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setVisibility(View.VISIBLE);
        loginBtn.setOnClickListener(this);
    }

    /**
     * Authorization state: -1 when idle, otherwise the platform index chosen in onClick (see the
     * note there). It is read when building the auth request.
     */
    int type = -1;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                AppManager.getInstance().showToast("授权失败");
                break;
            case 0:
                AppManager.getInstance().showToast("取消授权");
                break;
            case 1: {
                AppManager.getInstance().showToast("授权成功");

                // With no user id there is nothing to send, so type is reset at once and no
                // request is made.
                String openid = platform.getDb().getUserId();
                if (TextUtils.isEmpty(openid)) {
                    type = -1;
                    return false;
                }
                accessToken = platform.getDb().getToken();

                showProgressDialog(getResources().getString(R.string.lol_logining));
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("openid", openid);
                if (type == 0) {
                    para.put("from", "qq");
                } else if (type == 1) {
                    para.put("from", "sina");
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    para.put("access_token", accessToken);
                }
                // step is always "1"; the access token is added only when the platform stored one.
                para.put("step", "1");

                BaseObjRequest request = new BaseObjRequest(UrlUtils.getUrl("user_authlogin/?"), para,
                        new AuthLoginListener(this), new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure also resets type, so the user can try
                                // authorizing again.
                                type = -1;
                                hideProgressDialog();
                            }
                        });
                request.setTag(startTime);
                requestQueue.add(request);
                // type 在请求返回或失败后重置
                return false;
            }
            default:
                break;
        }
        // Reached by codes -1 and 0 and by unknown codes; only code 1 returns earlier, leaving the
        // reset to the response listeners.
        type = -1;

        return false;
    }

    /**
     * Runs UserManager.refreshUserInfo on AppManager's executor through RefreshUserTask, off the
     * calling thread.
     */
    final void refreshUserData() {
        // 更新基本用户信息
        (new RefreshUserTask(this)).executeWith(AppManager.getInstance().getExecutor());
    }

    /**
     * Handles the password login response. It shows the server's msg whatever the outcome, and
     * counts the login as successful only if handleLoginResult returns true. After that it logs in
     * to chat, refreshes user data, hides the keyboard and reports RESULT_OK. When "root" is
     * missing it shows the JSON error text. A null response only hides the dialog.
     */
    static class LoginListener implements Response.Listener
    {
        final LoginFragment fragment;

        LoginListener(LoginFragment fragment)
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
                        AppManager.getInstance().toggleSoftInput(View.GONE, this.fragment.getView());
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

    static class RefreshUserTask
        extends AsyncHelper
    {
        final LoginFragment fragment;

        RefreshUserTask(LoginFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            this.fragment.userManager.refreshUserInfo();
            return null;
        }
    }

    /**
     * Handles the auth-login response. getJSONObject and getString throw when "root" or "status"
     * is missing; the exception is printed and no message is shown. Success depends only on status
     * being "success"; the return value of handleLoginResult is not checked here.
     */
    static class AuthLoginListener implements Response.Listener
    {
        final LoginFragment fragment;

        AuthLoginListener(LoginFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onResponse(Object response)
        {
            JSONObject result = (JSONObject) response;
            // type is reset before anything else, so any outcome, including a JSON error, allows a
            // new authorization.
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
                        // On failure the server's msg is shown in statusText; a success clears
                        // that text.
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

}
