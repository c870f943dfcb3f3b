/*
 * Lets the user fetch (type 1) or set (type 2) a consumption password on the server, with intent
 * extras choosing the mode and the title. onCreate binds the views, shows the fields the mode
 * needs, and gets the user manager and the shared request queue. setPWClick validates the input
 * and posts sid, secret and, for type 2, an email. The response listener updates result, which
 * later decides what the cancel and confirm buttons return. Requests carry requestTag so onStop
 * can cancel them, and the requesting flag blocks a second submit while one is pending.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import com.renlerio.lol.utils.AppUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity{
    @InjectView(R.id.p_first)
    EditText firstET;
    @InjectView(R.id.p_second)
    EditText secondET;
    @InjectView(R.id.email_pw)
    Button findPWBtn;
    @InjectView(R.id.consume_email)
    EditText thirdTV;
    @InjectView(R.id.consume_result)
    TextView resultTV;

    /**
     * Mode from the "type" extra. 1 shows one password field plus the email_pw button. 2 shows
     * both password fields and the email field.
     */
    int type = 1;
    String title;
    int moneyNum = 0;

    String password;
    String confirmPassword;
    UserManager userManager;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    /**
     * True from submit until either listener runs or onStop cancels, and setPWClick ignores
     * confirm while it is true.
     */
    boolean requesting = false;
    /**
     * -1 means nothing has been submitted yet, 0 means the server rejected the request, and 1
     * means a type-2 set succeeded. Both cancel and confirm check for 1.
     */
    int result = -1;
    /**
     * Every request gets this tag, so the single cancelAll in onStop reaches all of them.
     */
    String requestTag = "SetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.consume_set);
        ButterKnife.inject(this);

        Intent i = getIntent();
        type = i.getIntExtra("type", 1);
        title = i.getStringExtra("title");
        moneyNum = i.getIntExtra("moneyNum", 0);
        setTitle(title);
        // Hiding secondET in type 1 matters later: setPWClick checks the confirmation only while
        // that field is visible.
        switch (type){
            case 1:
                secondET.setVisibility(View.GONE);
                findPWBtn.setVisibility(View.VISIBLE);
                thirdTV.setVisibility(View.GONE);
                break;
            case 2:
                findPWBtn.setVisibility(View.GONE);
                resultTV.setText("点击邮件里的验证链接后才可以使用消费密码");
                break;
        }
        userManager = UserManager.getInstance(getApplicationContext());
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
    }

    @Override
    protected void onStop() {
        // Cancelled requests deliver no callback, so requesting is reset here by hand; otherwise
        // confirm would stay blocked after returning to this screen.
        requestQueue.cancelAll(requestTag);
        requesting = false;
        if (progressDialog != null && progressDialog.isShowing()){
            // Hidden rather than dismissed so the same dialog can be shown again; onDestroy
            // dismisses it.
            progressDialog.hide();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.cancel_btn, R.id.confirm_btn, R.id.email_pw})
    public void setPWClick(View v){
        switch (v.getId()){
            case R.id.email_pw:
                // Opens EditPWActivity with a boolean "type" extra of true.
                Intent intent = new Intent(this, EditPWActivity.class);
                intent.putExtra("type", true);
                startActivity(intent);
                break;
            case R.id.cancel_btn:
                // Cancel reports RESULT_OK only after a type-2 set has succeeded, and
                // RESULT_CANCELED otherwise.
                if (result == 1){
                    setResult(RESULT_OK);
                }else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.confirm_btn:
                // Once a set has succeeded, confirm returns the password under "key" instead of
                // submitting again.
                if (result == 1){
                    Intent data = new Intent();
                    data.putExtra("key", password);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }

                if (requesting){
                    return;
                }

                boolean canSubmit = false;
                // Appending "" turns the Editable into a String. An empty value shakes the field
                // and nothing is submitted.
                password = firstET.getText()+"";
                if (TextUtils.isEmpty(password)){
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_short);
                    firstET.startAnimation(animation);
                }else if (secondET.getVisibility() != View.GONE){
                    confirmPassword = secondET.getText()+"";
                    if (TextUtils.isEmpty(confirmPassword)){
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_short);
                        secondET.startAnimation(animation);
                    }else if (!TextUtils.equals(password, confirmPassword)){
                        showToast("请输入相同的密码");
                    }else {
                        canSubmit = true;
                    }
                }else {
                    canSubmit = true;
                }
                if (canSubmit){
                    String sid = userManager.getSid();
                    // With no session id the method returns before requesting is set, so a later
                    // tap can try again.
                    if (TextUtils.isEmpty(sid)){
                        showToast("无法识别示例账号信息");
                        return;
                    }

                    String url = null;
                    String email = null;
                    // Each mode has its own endpoint. Type 2 also needs a valid email; an invalid
                    // one shakes the field and stops before any request.
                    switch (type){
                        case 1:
                            url = "consume_fetch_secret?";
                            break;
                        case 2:
                            url = "consume_set_secret?";
                            email = thirdTV.getText()+"";
                            if (!com.lib.basic.utils.Utils.isValidEmail(email)){
                                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_short);
                                thirdTV.startAnimation(animation);
                                showToast("邮箱地址不正确");
                                return;
                            }
                            break;
                    }
                    // Set before the dialog and request so that a fast second tap on confirm
                    // returns early.
                    requesting = true;
                    // The dialog is built once and can be cancelled with back; later submits
                    // reshow the same instance.
                    if (progressDialog == null){
                        progressDialog = ProgressDialog.show(this, null, "加载中...");
                        progressDialog.setCancelable(true);
                    }else if (!progressDialog.isShowing()){
                        progressDialog.show();
                    }

                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("sid", sid);
                    params.put("secret", password);
                    // The email is sent only when present, which here means type 2.
                    if (!TextUtils.isEmpty(email)){
                        params.put("email", email);
                    }
                    String fUrl = GlobleVar.buildSdkUrlWithParams(url, null);
                    Request<JSONObject> request = new BaseObjRequest(fUrl, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressDialog != null){
                                if (progressDialog.isShowing()){
                                    progressDialog.hide();
                                }
                            }
                            requesting = false;
                            if (response == null){
                                showToast("数据错误，稍后再试");
                            }else {
                                // A reply is expected to look like {"root":{"msg":…,"status":…}}.
                                // Without "root", nothing is shown and result stays as it was.
                                response = response.optJSONObject("root");
                                if (response != null){
                                    showToast(response.optString("msg", "未知错误"));
                                    resultTV.setText(response.optString("msg", "未知错误"));
                                    // Any status other than "success" shows the message, sets
                                    // result to 0 and leaves the fields as they are for another
                                    // try.
                                    if (!TextUtils.equals("success", response.optString("status"))) {
                                        result = 0;
                                        return;
                                    }

                                    switch (type){
                                        // Type 1 returns the password under "key" right away.
                                        case 1:
                                            Intent data = new Intent();
                                            data.putExtra("key", password);
                                            setResult(RESULT_OK, data);
                                            finish();
                                            break;
                                        case 2:
                                            // Type 2 hides the inputs and sets result to 1. The
                                            // reply text stays in resultTV, and the next cancel or
                                            // confirm finishes with RESULT_OK.
                                            firstET.setVisibility(View.GONE);
                                            secondET.setVisibility(View.GONE);
                                            thirdTV.setVisibility(View.GONE);
                                            result = 1;
                                            break;
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.hide();
                            }
                            // Clearing the flag lets the user submit again after a network or
                            // server error.
                            requesting = false;
                            showToast("数据错误，稍后再试");
                        }
                    });
                    request.setTag(requestTag);
                    requestQueue.add(request);
                }
                break;
        }
    }
}
