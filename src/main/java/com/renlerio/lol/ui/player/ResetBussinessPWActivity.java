/*
 * Sends a single consume_find_secret request when the screen is created and shows the server's
 * root.msg text in infoTv. onCreate injects the views, shows a progress dialog and, if a session
 * id exists, queues a tagged Volley request on AppMaster's queue. The response listener hides the
 * dialog and fills in the text, and onDestroy cancels the request by its tag.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ResetBussinessPWActivity extends BaseActivity {

    @InjectView(R.id.resetBusinessPw_tv_info)
    TextView infoTv;
    @InjectView(R.id.resetBusinessPw_btn_submit)
    Button btn;
    String requestTag = "ResetBussinessPWActivity";
    RequestQueue requestQueue;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_reset_business_pw);
        setTitleBarTexts("返回", "找回消费密码", null);
        ButterKnife.inject(this);
        // The dialog is shown before the sid check. When the sid is empty nothing is queued, so
        // the dialog stays until the user cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.setCancelable(true);
        progressDialog.setTitle(null);
        progressDialog.show();
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        UserManager um = UserManager.getInstance(getApplicationContext());
        String sid = um.getSid();
        if (!TextUtils.isEmpty(sid)) {
            try {
                // The sid is concatenated directly into the query string, so it is URL-encoded
                // first. encode declares UnsupportedEncodingException, which is caught below.
                sid = URLEncoder.encode(sid, "UTF-8");
                Request request = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("consume_find_secret?sid=" + sid, null), new Response.Listener<JSONObject>() {
                    @Override
                    public final void onResponse(JSONObject jsonObject) {
                        // The dialog is hidden rather than dismissed, and only if it is still
                        // showing.
                        if(null != progressDialog && progressDialog.isShowing()) progressDialog.hide();
                        if(null != jsonObject) {
                            JSONObject root = jsonObject.optJSONObject("root");
                            if(null != root) {
                                // A missing msg shows "ERROR". A null response or a missing root
                                // falls through to the generic error text.
                                infoTv.setText(root.optString("msg","ERROR"));
                                return;
                            }
                        }
                        infoTv.setText("出现错误,稍后再试");
                    }
                });
                // The tag lets onDestroy cancel the pending request; onCreate alone sends it.
                request.setTag(requestTag);
                requestQueue.add(request);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.cancelAll(requestTag);
        super.onDestroy();
    }
}
