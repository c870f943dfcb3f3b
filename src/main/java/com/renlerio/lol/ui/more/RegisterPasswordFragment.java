/*
 * Posts a new password, entered twice, together with the phone number, country code and SMS code
 * from the arguments, to the register endpoint. onCreate reads the arguments, onActivityCreated
 * takes the shared queue and a tag, and each submit tap checks the two fields before sending. The
 * "root" object of the answer is shown as a toast and handed to UserManager.handleLoginResult, and
 * only when that returns true is callback told. onStop cancels any request still carrying the tag.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the phone sign-up: the password is entered twice and sent to register with the
 * number, country code and SMS code PhoneVerifyFragment passed as arguments. A success stores the
 * login result and reports RESULT_OK ("result") to the callback.
 */
public class RegisterPasswordFragment extends BaseFragment implements View.OnClickListener {
    EditText passwordEdit;
    EditText confirmEdit;
    String phone;
    String countryCode;
    String verifyCode;
    RequestQueue requestQueue;
    /**
     * uptimeMillis taken in onActivityCreated; every register request carries it so onStop can
     * cancel them.
     */
    long requestTag;
    /**
     * Set by the host; when null, a successful sign-up still stores the login but reports nothing.
     */
    public FragmentListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            phone = args.getString("phone_num");
            countryCode = args.getString("country_code");
            verifyCode = args.getString("verification_code");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestQueue = AppManager.getInstance().getRequestQueue();
        requestTag = SystemClock.uptimeMillis();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordEdit = (EditText) view.findViewById(R.id.fragment_reset_pw_et);
        confirmEdit = (EditText) view.findViewById(R.id.fragment_reset_pw_et1);
        view.findViewById(R.id.fragment_reset_pw_submit_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Prefixing "" turns each Editable into a String; the fields are checked first, then
        // confirm, so only the first empty one shakes.
        String pw1 = "" + passwordEdit.getText();
        String pw2 = "" + confirmEdit.getText();
        if (TextUtils.isEmpty(pw1)) {
            passwordEdit.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
            return;
        }
        if (TextUtils.isEmpty(pw2)) {
            confirmEdit.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
            return;
        }
        // On a mismatch only the confirm field is cleared and the first entry is kept.
        if (!TextUtils.equals(pw1, pw2)) {
            AppManager.getInstance().showToast("密码不一致");
            confirmEdit.setText("");
            return;
        }
        // Capacity 8 matches the eight parameters put below.
        ArrayMap<String, String> params = new ArrayMap<String, String>(8);
        params.put("appinfo", AppManager.getInstance().getAppKey());
        params.put("code", AppManager.getInstance().getAndroidId());
        params.put("phone", phone);
        params.put("areacode", countryCode);
        params.put("verifycode", verifyCode);
        params.put("appkey", AppManager.getInstance().getCachedMetaData("sms_key"));
        params.put("password", pw1);
        params.put("skipGameSet", "yes");
        showProgressDialog(getString(R.string.registering));
        ObjectRequest request = new ObjectRequest(UrlUtils.buildSdkUrl("register"), params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                hideProgressDialog();
                // The object is the "root" member picked out by parseBody; its "msg" is shown
                // whatever the outcome.
                JSONObject root = (JSONObject) o;
                AppManager.getInstance().showToast(root.optString("msg"));
                // handleLoginResult decides success, and the callback then gets RESULT_OK both as
                // the code and under "result".
                if (UserManager.getInstance(getActivity().getApplicationContext()).handleLoginResult(root)
                        && callback != null) {
                    Bundle data = new Bundle();
                    data.putInt("result", Activity.RESULT_OK);
                    callback.onFragmentResult(Activity.RESULT_OK, data);
                }
            }
        }) {
            @Override
            public Object parseBody(String body) {
                try {
                    return new JSONObject(body).getJSONObject("root");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                // Network or server errors close the dialog and show the fixed register message
                // instead of one from the server.
                hideProgressDialog();
                showToast(getString(R.string.register_info));
            }
        };
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels by the tag set in onActivityCreated, so leaving the screen drops any pending
        // register request.
        requestQueue.cancelAll(requestTag);
    }
}
