/*
 * Runs a registration form: the user enters name, password, email, game nickname and gender, picks
 * a game server from a list dialog, and may first link a QZone or Sina Weibo account. The server
 * list comes from AppManager's cache or a ServerRequest, and picking a server fills tv_gameroom
 * and gameRoom. Social authorization goes through ShareSDK, whose callbacks post outcome codes
 * through UIHandler to handleMessage, which either records openId and accessToken or rolls
 * socialType back. Submitting validates the fields and sends a Volley request tagged with
 * requestTag. On success it stores sid and uid and finishes with RESULT_OK, and onStop cancels
 * every request carrying that tag.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ServerRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.player.ServerAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
        Handler.Callback, AdapterView.OnItemClickListener,
        PlatformActionListener {
    @InjectView(R.id.et_username)
    EditText et_username;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.tv_gameroom)
    TextView tv_gameroom;

    @InjectView(R.id.et_gamenick)
    EditText et_gamenick;

    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.rg_gender)
    RadioGroup rg_gender;

    @InjectView(R.id.rb_nan)
    RadioButton rb_nan;

    @InjectView(R.id.rb_nv)
    RadioButton rb_nv;

    @InjectView(R.id.tv_open_sina)
    TextView sinaTV;

    /**
     * Sent as the gender param; the radio listener sets it, and it keeps this default until a
     * button is checked.
     */
    String gender = "女";

    /**
     * Built on the first submit and reused afterwards; both response paths hide it, and only
     * success dismisses it.
     */
    ProgressDialog submitDialog;

    /**
     * The platform chosen by the last authorize call; onCancel and onError remove its account, and
     * handleMessage reads its user id and token.
     */
    Platform platform;

    private Context context;
    private ListView serverListView;

    private ServerAdapter serverAdapter;
    private View dialogView;
    private Button dismissButton;
    private TextView qzoneTextView;
    /**
     * The array shown in the server dialog; onItemClick indexes it by row position.
     */
    private JSONArray servers;

    UserManager userManager;
    private RequestQueue requestQueue;
    /**
     * Replaced in onCreate by the elapsed-realtime string, so this instance's requests share a tag
     * that onStop cancels.
     */
    private String requestTag = "registerActivity";
    private int type = 1;

    @OnClick({R.id.btn_register, R.id.btn_refresh, R.id.tv_open_sina,
            R.id.tv_open_qzone})
    final void registerOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                boolean flag = true;

                if (TextUtils.isEmpty(et_username.getText())) {
                    showToastById(R.string.error_username);
                    flag = false;
                } else if (TextUtils.isEmpty(et_password.getText())) {
                    showToastById(R.string.error_password_empty);
                    flag = false;
                } else if (TextUtils.isEmpty(tv_gameroom.getText())
                        || TextUtils.isEmpty(gameRoom)) {
                    showToastById(R.string.error_gameroom_hint);
                    flag = false;
                } else if (TextUtils.isEmpty(et_gamenick.getText())) {
                    showToastById(R.string.error_gamenick_hint);
                    flag = false;
                } else if (TextUtils.isEmpty(et_email.getText())) {
                    showToastById(R.string.error_email_hint);

                    flag = false;
                }
                if (!flag) {
                    break;
                }
                // The progress dialog is created once and shown again on later submits; it is
                // cancelable, so the user can close it while the request runs.
                if (submitDialog == null) {
                    submitDialog = ProgressDialog.show(context, "", "正在提交...",
                            true, true);
                    submitDialog.setCancelable(true);
                } else {
                    submitDialog.show();
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", et_username.getText().toString());
                params.put("password", et_password.getText().toString());
                params.put("email", et_email.getText().toString());
                params.put("gameroom", gameRoom);
                params.put("gamenick", et_gamenick.getText().toString());
                params.put("gender", gender);

                // Social fields are sent only with a non-empty openId and a socialType of 0 or
                // above: 0 adds from=qq, 1 adds from=sina, and any other value sends openid alone.
                if (!TextUtils.isEmpty(openId) && socialType >= 0) {
                    switch (socialType) {
                        case 0:
                            params.put("from", "qq");
                            break;
                        case 1:
                            params.put("from", "sina");
                            break;
                    }

                    params.put("openid", openId);
                }

                if (!TextUtils.isEmpty(accessToken)) {
                    params.put("access_token", accessToken);
                }

                if (!TextUtils.isEmpty(nickname)) {
                    params.put("nickname", nickname);
                }
                params.put("appinfo", GlobleVar.getAppInfo(false));
                // Posts params to the register endpoint; the tag set below lets onStop cancel it.
                BaseObjRequest request = new BaseObjRequest(
                        GlobleVar.buildSdkUrlWithParams("register?", null),
                        params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        if (submitDialog != null && submitDialog.isShowing()) {
                            submitDialog.hide();
                        }
                        // A null result only hides the dialog.
                        if (result == null) {
                            return;
                        }
                        JSONObject job = result.optJSONObject("root");
                        if (job != null) {

                            String status = job.optString("status");
                            if ("success".equals(status)) {
                                showToast(job.optString("msg"));
                                userManager.setSid(job.optString("sid"));
                                userManager.setUid(job.optString("uid"));

                                // isvip defaults to "0"; any other value turns on
                                // GlobleVar.debugMode, e.g. "1" sets it true.
                                GlobleVar.debugMode = !job.optString("isvip", "0").equals("0");
                                LOLApplication.appString = job.optString("ico", "");
                                setResult(RESULT_OK);
                                // Dismissed before finish so the dialog is not left attached to
                                // the finishing activity.
                                submitDialog.dismiss();
                                RegisterActivity.this.finish();

                            } else if ("error".equals(status)) {
                                showToast(job.optString("msg"));
                            } else {
                                // A root with a status other than success or error gets the local
                                // message; a missing root shows nothing.
                                showToastById(R.string.registor_username_hash_error);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (submitDialog != null && submitDialog.isShowing()) {
                            submitDialog.hide();
                        }
                        showToast("提交失败");
                    }
                });
                request.setTag(requestTag);
                requestQueue.add(request);

                break;
            case R.id.btn_refresh:
                // 10000 is the id of the server dialog, which onCreateDialog builds and which
                // onItemClick and checkOtherClick close with the same id.
                showDialog(10000);
                break;

            case R.id.tv_open_qzone:
                // The previous socialType is saved so handleMessage can restore it if this
                // authorization fails; socialType must be set before authorize, which picks the
                // platform from it.
                lastSocialType = socialType;
                socialType = 0;
                authorize();

                break;
            case R.id.tv_open_sina:
                lastSocialType = socialType;
                socialType = 1;
                authorize();
                break;
            default:
                break;
        }
    }

    private String gameRoom;

    private int socialType = -1;

    private int lastSocialType = -1;

    private String nickname;

    private String accessToken;

    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initSimpleLayout(R.layout.activity_register);
        setTitleBarTexts("返回", "注册", null);
        ButterKnife.inject(this);

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        requestTag = SystemClock.elapsedRealtime() + "";
        qzoneTextView = (TextView) findViewById(R.id.tv_open_qzone);
        Intent intent = getIntent();
        // A caller may pass an existing social login; socialType defaults to -1, meaning none, and
        // 0 or 1 marks the matching label as authorized below.
        openId = intent.getStringExtra("openid");
        accessToken = intent.getStringExtra("accesstoken");
        socialType = intent.getIntExtra("socialType", -1);
        // The dialog content is inflated once here and reused by onCreateDialog.
        dialogView = getLayoutInflater().inflate(
                R.layout.layout_gameroom_dialog, null);
        serverListView = (ListView) dialogView.findViewById(R.id.listView);
        serverListView.setScrollingCacheEnabled(false);
        serverListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        serverListView.setScrollbarFadingEnabled(true);
        serverListView.setOnItemClickListener(this);
        dismissButton = (Button) dialogView.findViewById(R.id.btn_dismiss);
        dismissButton.setOnClickListener(this);
        // With cached servers the list shows at once and a fresh request is still made; without
        // them, that request's response fills the list.
        JSONArray aServers = AppManager.getInstance().cachedData;
        if (aServers == null) {
            requestServers(true);
        } else {
            showServers(aServers);
            requestServers(false);
        }

        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking one button unchecks the other and sets gender, e.g. rb_nan gives "男"
                // and anything else gives "女".
                if (checkedId == R.id.rb_nan) {
                    gender = "男";
                    rb_nv.setChecked(false);
                } else {
                    gender = "女";
                    rb_nan.setChecked(false);
                }
            }
        });

        userManager = UserManager.getInstance(this);
        if (socialType == 0) {
            qzoneTextView.setText("已授权");
        } else if (socialType == 1) {
            sinaTV.setText("已授权");
        }
    }

    private void showServers(JSONArray aServers) {
        servers = aServers;
        serverAdapter = new ServerAdapter(this, servers);
        serverListView.setAdapter(serverAdapter);
    }

    private void requestServers(final boolean isShowLoading) {
        ServerRequest request = new ServerRequest(new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // With isShowLoading false this listener does not apply the response, so the
                // cached list stays on screen.
                if (isShowLoading) {
                    showServers(response);
                }

            }
        });
        request.setTag(requestTag);
        requestQueue.add(request);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 10000:
                // The activity keeps managed dialogs by id, so this runs once for 10000 and
                // dialogView is attached a single time.
                dialog = new Dialog(this, R.style.no_tilte_dialog);
                dialog.setContentView(dialogView);
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject servcerObject = servers.getJSONObject(position);
            // Example: server "S1" and name "X" give the label "[S1] X", while gameRoom keeps only
            // "X" for the request.
            tv_gameroom.setText("[" + servcerObject.getString("server") + "] "
                    + servcerObject.getString("name"));
            gameRoom = servcerObject.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialog(10000);
    }

    @Override
    protected void onStop() {
        // Cancels both the register and the server requests, since they share requestTag.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }

    @Override
    protected final void checkOtherClick(View v) {
        // Matched by reference, since dismissButton comes from dialogView in onCreate.
        if (v == dismissButton) {
            dismissDialog(10000);
        }
    }

    /**
     * Outcome codes: 1 success, 0 cancel, -1 error. Any outcome but success restores the
     * socialType held before the attempt.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // flag becomes true only for code 1; any other code falls through to the rollback below.
        boolean flag = false;
        switch (msg.what) {
            case 1: {
                showToast("授权成功");
                // openId and accessToken are taken from the platform. nickname is not updated
                // here.
                openId = platform.getDb().getUserId();
                accessToken = platform.getDb().getToken();
                flag = true;
                // The authorized platform's label shows success and the other platform's label is
                // reset.
                if (socialType == 0) {
                    qzoneTextView.setText("授权成功");
                    sinaTV.setText("绑定");
                } else if (socialType == 1) {
                    sinaTV.setText("授权成功");
                    qzoneTextView.setText("绑定");
                }
            }
            break;
            case 0:
                showToast("取消授权");
                break;
            case -1:
                showToast("授权失败");
                break;
        }
        if (!flag) {
            socialType = lastSocialType;
        }
        return false;
    }

    private void authorize() {
        // The SDK is initialized only before the first authorization in this activity.
        if (platform == null) {
            ShareSDK.initSDK(getApplicationContext());
        }
        // socialType is 0 or 1 here, since both callers set it just before calling.
        if (socialType == 0) {
            platform = ShareSDK.getPlatform(QZone.NAME);
        } else if (socialType == 1) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        platform.setPlatformActionListener(this);
        platform.authorize();

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Uses the field, not the parameter, to clear the stored account before reporting code 0
        // on the UI thread.
        this.platform.removeAccount();
        UIHandler.sendEmptyMessage(0, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        // The result map is attached, but handleMessage reads the id and token from the platform
        // instead.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Like onCancel, clears the account, then reports code -1 through UIHandler.
        throwable.printStackTrace();
        this.platform.removeAccount();
        UIHandler.sendEmptyMessage(-1, this);

    }

}
