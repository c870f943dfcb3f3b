/*
 * Collects username, email, password and gender and posts them to the SDK register endpoint. The
 * register button checks the fields in order and stops at the first problem with a shake
 * animation; a malformed email also gets a toast. Only when all checks pass does it show a
 * progress dialog and queue an EmailRegisterRequest, tagged with a per-instance uptime value. The
 * typed username and password stay in fields so EmailRegisterResponseListener can pass them on
 * after success. Any queued request is cancelled when the view is destroyed.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lib.basic.utils.Utils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

public class EmailRegisterFragment extends BaseFragment implements View.OnClickListener {

    EditText usernameEdit;
    EditText emailEdit;
    EditText passwordEdit;
    Button registerButton;

    RadioButton femaleRadio;
    RequestQueue requestQueue;
    /**
     * Set from SystemClock.uptimeMillis in onActivityCreated. setTag boxes it to a Long, and
     * onDestroyView finds requests by comparing against Long.valueOf of the same value.
     */
    long requestTag;
    /**
     * Receives result code 32 with the username and password after a successful registration. When
     * it is null, nothing is reported.
     */
    public FragmentListener listener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestQueue = AppManager.getInstance().getRequestQueue();
        requestTag = SystemClock.uptimeMillis();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.register_btn:
                boolean regAble = false;
                // One animation instance is shared by whichever field fails first.
                Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.edt_required_hint_anim);
                // Appending an empty string turns the Editable into a String. The later fields are
                // read only once the earlier ones pass, so email and password may keep values from
                // a previous click.
                username = usernameEdit.getText() + "";
                if (TextUtils.isEmpty(username)) {
                    usernameEdit.startAnimation(animation);
                } else {
                    email = emailEdit.getText() + "";
                    if (TextUtils.isEmpty(email)) {
                        emailEdit.startAnimation(animation);
                    } else {
                        // The format check comes after the empty check, so an empty email gets
                        // only the animation and no toast.
                        if (!Utils.isValidEmail(email)) {
                            AppManager.getInstance().showToast("邮箱格式错误");
                            emailEdit.startAnimation(animation);
                        } else {
                            password = passwordEdit.getText() + "";
                            if (TextUtils.isEmpty(password)) {
                                passwordEdit.startAnimation(animation);
                            } else {
                                regAble = true;
                            }
                        }
                    }
                }
                if (regAble) {
                    showProgressDialog(getString(R.string.registering));
                    String appkey = AppManager.getInstance().getAppKey();
                    String androidId = AppManager.getInstance().getAndroidId();
                    EmailRegisterResponseListener listener = new EmailRegisterResponseListener(this);
                    Map<String, String> params = new ArrayMap<>(6);
                    // The app key is sent as appinfo and the Android id as code, and skipGameSet
                    // is always yes.
                    params.put("appinfo", appkey);
                    params.put("code", androidId);
                    params.put("username", username);
                    params.put("password", password);
                    params.put("email", email);
                    params.put("skipGameSet", "yes");
                    // The female value is sent only when that radio is checked. Anything else,
                    // including no selection, sends the male value.
                    params.put("gender", femaleRadio.isChecked() ? "女" : "男");
                    String url = UrlUtils.buildSdkUrl("register");
                    EmailRegisterRequest req = new EmailRegisterRequest(this, url, params, listener);
                    req.setTag(requestTag);
                    requestQueue.add(req);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    String username;
    String email;
    String password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_email_register, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matching by value with equals lets the Long boxed by setTag equal a fresh Long.valueOf
        // of the same number.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Long.valueOf(requestTag).equals(request.getTag());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameEdit = (EditText) view.findViewById(R.id.accountName_edt);
        emailEdit = (EditText) view.findViewById(R.id.email_edt);
        passwordEdit = (EditText) view.findViewById(R.id.password_edt);
        registerButton = (Button) view.findViewById(R.id.register_btn);
        // Only the register button is wired to this fragment's onClick, which is why its switch
        // has just that case.
        registerButton.setOnClickListener(this);
        femaleRadio = (RadioButton) view.findViewById(R.id.female);
    }
}
