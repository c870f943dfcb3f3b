/*
 * Collects a deposit amount and a reason for joining the fight whose id arrives as the "fightId"
 * intent extra, then sends a signup request. On start it fetches a secret-enabled flag and the
 * user's balance in parallel. On submit it checks the input, then either sends the signup directly
 * (no deposit), opens VipListActivity to top up when the known balance is too low (result 2000,
 * then the balance is reloaded), or opens SetPasswordActivity (result 1000). The key returned from
 * that page is stored in secret and included by submitSignup. All requests share one tag, so
 * onStop can cancel whatever is still pending.
 */
package com.renlerio.lol.ui.xiu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.UserXDDRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.player.VipListActivity;
import com.renlerio.lol.utils.WebUrlSpan;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends BaseActivity {

    @InjectView(R.id.apply_deposit_edt)
    EditText depositET;
    @InjectView(R.id.apply_reason_edt)
    EditText remarkET;
    @InjectView(R.id.apply_agree_checkbox)
    CheckBox agreeCheckBox;

    /**
     * Starts true and is overwritten only by a loaded server value, where only 1 counts as
     * enabled. startDepositPage uses it to choose "type" 2 or 1.
     */
    boolean secretEnabled = true;
    boolean hasLoaded = false;
    String requestTag = "ApplyActivity";
    /**
     * -2 means not loaded yet, and -1 means the request failed or the response had no "money".
     * Only a value of 0 or more is compared against the deposit.
     */
    int balance = -2;
    String fightId;
    ProgressDialog loadingDialog;
    RequestQueue requestQueue;
    UserManager userManager;
    String sessionId;
    /**
     * Reset on each submit, so an earlier amount is never sent with a later signup.
     */
    int deposit = 0;
    String remark;
    int secretStatus = -1;//-1未加载, 1加载成功
    /**
     * Key returned by the password page. submitSignup sends it only when it is non-empty.
     */
    String secret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ButterKnife.inject(this);
        depositET.setInputType(InputType.TYPE_CLASS_NUMBER);
        setTitle("申请加入");

        String text = getResources().getString(R.string.apply_agree_text);
        String url = getString(R.string.apply_agree_url);
        SpannableString linkText = new SpannableString(text);
        WebUrlSpan urlSpan = new WebUrlSpan(url);
        // The span runs from index 1 to the end, so the first character stays plain text. For
        // example, a 10-character string links indices 1 to 9.
        linkText.setSpan(urlSpan, 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without a link movement method, taps on the span would only toggle the checkbox and
        // never open the link.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setText(linkText);

        fightId = getIntent().getStringExtra("fightId");
        userManager = UserManager.getInstance(this.getApplicationContext());
        sessionId = userManager.getSid();
        // With no fight id there is nothing to sign up for, so the screen closes before any
        // request is built.
        if (TextUtils.isEmpty(fightId)) {
            showToast("未获取到约战ID,请重新操作");
            finish();
        } else {
            requestQueue = AppMaster.INSTANCE.getRequestQueue();
            // Both loads run without a dialog. The user sees a failure only through the toast in
            // fetchSecret or a balance missing from the title.
            fetchSecret(false);
            loadBalance(false);
        }
    }

    private void fetchSecret(final boolean showDialog) {
        // With no session id nothing is sent, so secretStatus stays -1 and every submit with a
        // deposit calls this again.
        if (TextUtils.isEmpty(sessionId))
            return;
        if (showDialog) {
            if (loadingDialog == null)
                loadingDialog = ProgressDialog.show(this, null, "加载中...");
            loadingDialog.show();
        }

        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("sid", sessionId);
        String urlString = GlobleVar.buildSdkUrlWithParams("consume_fetch_secret?", paramsMap);
        Request<JSONObject> objRequest = new BaseObjRequest(
                urlString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.hide();
                        if (response != null) {
                            JSONObject root = response.optJSONObject("root");
                            if (root != null) {
                                // -1 is the default when "secret" is absent. Any other value marks
                                // the flag as loaded, but only 1 enables it.
                                int secret = root.optInt("secret", -1);
                                if (secret != -1) {
                                    secretStatus = 1;
                                    secretEnabled = secret == 1 ? true : false;
                                }
                            }
                            // This toast appears only for a response that lacks a usable secret. A
                            // network error just hides the dialog.
                            if (secretStatus == -1) {//加载密码失败
                                showToast("获取信息失败");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.hide();
            }
        }
        );
        objRequest.setTag(requestTag);
        requestQueue.add(objRequest);
    }


    @OnClick({R.id.apply_cancel_btn, R.id.apply_submit_btn})
    public void applyClick(View v) {
        switch (v.getId()) {
            case R.id.apply_cancel_btn:
                finish();
                break;
            case R.id.apply_submit_btn:
                // Concatenating with "" turns the Editable into a String.
                String depositStr = "" + depositET.getText();
                remark = "" + remarkET.getText();
                // A reason is required. The field shakes and nothing is sent.
                if (TextUtils.isEmpty(remark)) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_x);
                    remarkET.startAnimation(anim);
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_x);
                    agreeCheckBox.startAnimation(anim);
                    return;
                }
                deposit = 0;
                // An empty deposit field means no deposit, so control skips to the signup below
                // without an "insurance" parameter.
                if (!TextUtils.isEmpty(depositStr)) {
                    try {
                        deposit = Integer.parseInt(depositStr);
                        // Any entered amount below 10 is rejected, including 0 and negative
                        // values.
                        if (deposit < 10) {
                            showToast("至少需要10保证金");
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_x);
                            depositET.startAnimation(anim);
                            return;
                        }
                        // If the secret flag has not loaded, it is fetched with a dialog and this
                        // tap ends. The user must press submit again.
                        if (secretStatus == -1) {
                            fetchSecret(true);
                            return;
                        } else {
                            // An unknown balance (-2 or -1) does not block the deposit page. For
                            // example, with balance 5 and deposit 20 the top-up list opens
                            // instead.
                            if (balance >= 0 && balance < deposit) {
                                Intent paiIntent = new Intent(this, VipListActivity.class);
                                paiIntent.putExtra("type", 1);
                                startActivityForResult(paiIntent, 2000);
                            } else {
                                startDepositPage(deposit);
                            }
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        depositET.setText("");
                        depositET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_x));
                        return;
                    }
                }

                // Only reached when the deposit field was empty. Deposit paths continue through
                // onActivityResult instead.
                submitSignup();
                break;
        }
    }

    private void loadBalance(final boolean showDialog) {
        if (showDialog) {
            if (loadingDialog == null)
                loadingDialog = ProgressDialog.show(this, null, "加载中...");
            else if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("sid", sessionId);
        UserXDDRequest userXDDRequest = new UserXDDRequest(paramsMap,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden only by calls that asked to show it, so the silent
                        // load from onCreate leaves the dialog alone.
                        if (showDialog) {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.hide();
                        }
                        if (response != null) {
                            // A response without "money" sets the balance to -1, which turns off
                            // the top-up check in applyClick.
                            balance = response.optInt("money", -1);
                            setTitle("申请加入,当前可用余额\t" + balance);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load also sets -1, so the next submit goes straight to the deposit
                // page.
                balance = -1;
                if (showDialog) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.hide();
                }
            }
        });
        userXDDRequest.setTag(requestTag);
        requestQueue.add(userXDDRequest);
    }

    private void submitSignup() {
        if (loadingDialog == null)
            loadingDialog = ProgressDialog.show(this, null, "加载中...");
        else if (!loadingDialog.isShowing())
            loadingDialog.show();
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("id", fightId);
        paramsMap.put("pos", "-1");
        paramsMap.put("reason", remark);
        paramsMap.put("sid", sessionId);
        // The deposit is sent only when positive. Because applyClick resets deposit to 0, a signup
        // without a deposit omits it.
        if (deposit > 0)
            paramsMap.put("insurance", deposit + "");
        if (!TextUtils.isEmpty(secret))
            paramsMap.put("secret", secret);
        BaseObjRequest objRequest = new BaseObjRequest(
                GlobleVar.buildSdkUrlWithParams("fighter_signup?", null), paramsMap,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.hide();
                        }
                        if (response != null) {
                            try {
                                JSONObject rootJo = response.getJSONObject("root");
                                showToast(rootJo.optString("msg"));
                                // When the status is "error" and the root's "secret" equals 1, the
                                // password page opens with an amount of 0. Any status other than
                                // "error" counts as success and closes the screen.
                                if (TextUtils.equals("error", rootJo.optString("status"))) {
                                    int bzj = rootJo.optInt("secret");
                                    if (bzj == 1) {
                                        startDepositPage(0);
                                    }
                                } else
                                    finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
            }
        }
        );
        objRequest.setTag(requestTag);
        requestQueue.add(objRequest);
    }

    final void startDepositPage(int depositNum) {
        Intent depositIntent = new Intent(this, SetPasswordActivity.class);
        if (secretEnabled)
            depositIntent.putExtra("type", 2);
        else
            depositIntent.putExtra("type", 1);
        depositIntent.putExtra("moneyNum", depositNum);
        depositIntent.putExtra("title", "保证金\t" + depositNum);
        // Its result arrives in onActivityResult as request 1000.
        startActivityForResult(depositIntent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000: //输入密码成功
                    // deposit still holds the amount checked in applyClick, so the signup includes
                    // both the key and the deposit.
                    secret = data.getStringExtra("key");
                    submitSignup();
                    break;
                case 2000: //充值保证金成功
                    // A top-up only refreshes the balance, this time with a dialog. The user must
                    // submit again to continue.
                    loadBalance(true);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Cancelling by the shared tag drops every pending request from this screen, so their
        // callbacks are never delivered.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // hide() is used elsewhere and leaves the dialog attached, so it is dismissed here when
        // the activity ends.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }
}
