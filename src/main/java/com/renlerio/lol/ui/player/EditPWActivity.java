/*
 * Screen with two radio tabs for a user's password. The left tab validates the old, new and
 * confirm inputs and posts a change request. The right tab hides the inputs and asks the server to
 * start password recovery, showing the reply in a text view. onCreate first fetches the account's
 * password state with the stored sid, keeping the inputs disabled until a reply arrives, and opens
 * SetPasswordActivity when no password is set; an OK result from that screen under request code
 * 1000 closes this one. The shared loadingDialog is created once in onCreate, hidden rather than
 * dismissed after replies so the recovery tab can show it again, and dismissed in onDestroy.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditPWActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        ViewTreeObserver.OnPreDrawListener {

    @InjectView(R.id.et_inputone)
    EditText firstET;
    @InjectView(R.id.et_inputtwo)
    EditText secondET;
    @InjectView(R.id.et_inputthree)
    EditText thirdET;
    @InjectView(R.id.tv_info)
    TextView resultInfoTV;
    @InjectView(R.id.rb_left)
    RadioButton leftRB;
    @InjectView(R.id.rb_right)
    RadioButton rightRB;
    @InjectView(R.id.btn_subimt)
    Button submitBtn;

    RequestQueue requestQueue;
    UserManager userManager;
    ProgressDialog loadingDialog;
    /**
     * Session id read once in onCreate and reused for the change request; the recovery tab reads a
     * fresh one instead.
     */
    String userSid;
    /**
     * Set once a recovery request reports success, after which selecting the right tab again shows
     * a notice instead of sending another request.
     */
    boolean hasExecuted = false;

    /**
     * Taken from the boolean "type" intent extra; when true the screen opens on the recovery tab.
     */
    boolean startInFindMode = false;
    boolean pendingClick = false;

    /**
     * Filled from the inputs on each submit tap and sent as "secret" and "newsecret".
     */
    String oldPassword;
    String newPassword;

    /**
     * Toggles only the three text inputs; the submit button keeps its state, and editPWClick still
     * rejects empty fields.
     */
    private void setInputsEnabled(boolean enable) {
        firstET.setEnabled(enable);
        secondET.setEnabled(enable);
        thirdET.setEnabled(enable);
    }

    /**
     * Shows or hides the inputs together with the submit button when switching tabs.
     */
    private void setInputsVisibility(int visibility) {
        firstET.setVisibility(visibility);
        secondET.setVisibility(visibility);
        thirdET.setVisibility(visibility);
        submitBtn.setVisibility(visibility);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: an empty old password shakes the
     * first field, an empty confirmation shakes the third, an empty new password shakes the
     * second, a mismatch shakes both, and a new password equal to the old one shows a toast. For
     * example old "a1", new "b2", confirm "b3" passes the emptiness checks and fails on the
     * mismatch.
     */
    @OnClick(R.id.btn_subimt)
    public void editPWClick(View clickView) {
        boolean isValid = false;
        switch (clickView.getId()) {
            case R.id.btn_subimt:
                // Concatenating with "" turns the Editable into a String, so the emptiness checks
                // get text rather than a null.
                oldPassword = firstET.getText() + "";
                if (TextUtils.isEmpty(oldPassword)) {
                    firstET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.horizontal_shake));
                    break;
                }
                isValid = true;

                String confirmPW = thirdET.getText() + "";
                newPassword = secondET.getText() + "";

                if (TextUtils.isEmpty(confirmPW)) {
                    thirdET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.horizontal_shake));
                    isValid = false;
                    break;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    secondET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.horizontal_shake));
                    isValid = false;
                    break;
                }
                if (!TextUtils.equals(newPassword, confirmPW)) {
                    thirdET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.horizontal_shake));
                    secondET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.horizontal_shake));
                    isValid = false;
                    break;
                }

                // Checked only after the confirmation matches, so this toast appears only for a
                // correctly typed duplicate.
                if (TextUtils.equals(newPassword, oldPassword)) {
                    isValid = false;
                    showToast("新旧密码不能相同");
                    break;
                }

                if (isValid) {
                    // The sid and both passwords go in the request parameters; the URL itself is
                    // built with no parameters.
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("sid", userSid);
                    params.put("secret", oldPassword);
                    params.put("newsecret", newPassword);

                    BaseObjRequest objRequest = new BaseObjRequest(
                            GlobleVar.buildSdkUrlWithParams("consume_modify_secret?", null), params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A reply without a "root" object throws into the catch, so no
                                    // toast appears and the screen stays open; the screen closes
                                    // only when status is "success", after the server's msg has
                                    // been shown.
                                    if (response != null) {
                                        try {
                                            JSONObject rootJson = response.getJSONObject("root");
                                            String message = rootJson.optString("msg");
                                            showToast(message);
                                            String status = rootJson.optString("status");
                                            if (TextUtils.equals("success", status)) {
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any failure Volley reports closes the screen after a generic
                            // data-error toast.
                            showToast("数据错误");
                            finish();
                        }
                    });
                    requestQueue.add(objRequest);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1000, the SetPasswordActivity launched from onCreate,
        // closes this screen; every result is still passed on to the base class.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000:
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both radio buttons report here; only the newly checked one acts, since the one being
        // unchecked arrives with isChecked false.
        switch (buttonView.getId()) {
            case R.id.rb_left:
                if (isChecked) {
                    // Left tab: restores the change-password inputs and hides the recovery text.
                    setInputsVisibility(View.VISIBLE);
                    resultInfoTV.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_right:
                if (isChecked) {
                    setInputsVisibility(View.GONE);
                    resultInfoTV.setVisibility(View.VISIBLE);
                    // Prevents a second recovery request after a success; the flag lasts only as
                    // long as this activity instance.
                    if (hasExecuted) {
                        resultInfoTV.setText("已执行过此操作，请查收邮箱");
                        return;
                    }

                    // Reads the sid afresh instead of using userSid; when it is empty nothing is
                    // sent and the info view keeps its previous text.
                    UserManager userManager = UserManager.getInstance(getApplicationContext());
                    String sid = userManager.getSid();

                    if (!TextUtils.isEmpty(sid)) {
                        loadingDialog.show();
                        try {
                            // The sid is URL-encoded here because this URL is assembled by hand
                            // instead of passing params to buildSdkUrlWithParams.
                            String encodedSid = URLEncoder.encode(sid, "UTF-8");
                            String url = "consume_find_secret?sid=" + encodedSid;

                            BaseObjRequest objRequest = new BaseObjRequest(
                                    GlobleVar.buildSdkUrlWithParams(url, null),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // Hides rather than dismisses so the same dialog
                                            // instance can be shown by a later request.
                                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                                loadingDialog.hide();
                                            }
                                            if (null != response) {
                                                // A reply with a "root" object shows its msg, or
                                                // "ERROR" when msg is absent, and returns; a null
                                                // reply or missing root falls through to the
                                                // try-later message.
                                                JSONObject rootJson = response.optJSONObject("root");
                                                if (null != rootJson) {
                                                    String message = rootJson.optString("msg", "ERROR");
                                                    resultInfoTV.setText(message);

                                                    String status = rootJson.optString("status");
                                                    if (TextUtils.equals("success", status)) {
                                                        // Only a success status marks recovery as done; any
                                                        // other status lets a later reselection of the tab
                                                        // try again.
                                                        hasExecuted = true;
                                                    }
                                                    return;
                                                }
                                            }
                                            resultInfoTV.setText("出现错误,稍后再试");

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                                loadingDialog.hide();
                                            }
                                            resultInfoTV.setText("出现错误,稍后再试");
                                        }
                                    });
                            requestQueue.add(objRequest);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; it only decides, once the views exist, whether the recovery
        // tab gets checked.
        startInFindMode = getIntent().getBooleanExtra("type", false);

        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.a_edit_password);
        setTitleBarTexts("返回", null, null);
        setTitleBarMiddleResource(R.layout.titlebar_middle_radio);
        // Injection follows both layout calls so the required ids can be found; a missing one
        // fails here, before any handler can run.
        ButterKnife.inject(this);

        leftRB.setText("修改密码");
        rightRB.setText("找回密码");

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager.getInstance(getApplicationContext());
        userSid = userManager.getSid();

        // Inputs stay disabled until the fetch below replies, or until it is known there is no sid
        // to fetch with.
        setInputsEnabled(false);

        // Shown at once; setCancelable lets the user dismiss it with back while the fetch runs.
        loadingDialog = ProgressDialog.show(this, null, "正在加载");
        loadingDialog.setCancelable(true);

        if (!TextUtils.isEmpty(userSid)) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("sid", userSid);

            // Here the sid travels as a URL parameter, unlike in the change request.
            BaseObjRequest objRequest = new BaseObjRequest(
                    GlobleVar.buildSdkUrlWithParams("consume_fetch_secret?", params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            // A null reply counts as failure: toast, dismiss and close.
                            if (null == response) {
                                showToast("未读取到数据");
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                setInputsEnabled(true);

                                JSONObject rootJson = response.optJSONObject("root");
                                if (null != rootJson) {
                                    // A missing "secret" defaults to 1, so a root without that key
                                    // also opens SetPasswordActivity (type 2) to create a
                                    // transaction password; any other value, such as 0, leaves the
                                    // change form ready.
                                    int secret = rootJson.optInt("secret", 1);
                                    if (1 == secret) {
                                        Intent intent = new Intent(EditPWActivity.this, SetPasswordActivity.class);
                                        intent.putExtra("type", 2);
                                        intent.putExtra("title", "初始化交易密码");
                                        startActivityForResult(intent, 1000);
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the inputs are disabled again and the screen closes.
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }

                    setInputsEnabled(false);

                    showToast("未读取到数据");
                    finish();
                }
            });
            requestQueue.add(objRequest);
        } else {
            // Without a sid no fetch runs, so the dialog is hidden and the inputs are enabled
            // directly.
            loadingDialog.hide();
            setInputsEnabled(true);
        }

        // Listeners are attached before setChecked below, so the programmatic check runs the
        // recovery flow through onCheckedChanged.
        leftRB.setOnCheckedChangeListener(this);
        rightRB.setOnCheckedChangeListener(this);

        if (startInFindMode) {
            // Registered before the button is checked; onPreDraw returns true, so the frame it
            // observes is always drawn.
            rightRB.getViewTreeObserver().addOnPreDrawListener(this);
            rightRB.setChecked(true);
        }
    }

    @Override
    public boolean onPreDraw() {
        // performClick runs only when both flags are set; pendingClick is cleared on every call
        // either way.
        if (pendingClick && startInFindMode) {
            rightRB.performClick();
        }
        pendingClick = false;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismiss releases the dialog window that the response handlers only hid, so it is not
        // left attached to a finished activity.
        if (loadingDialog != null) loadingDialog.dismiss();
        super.onDestroy();
    }
}
