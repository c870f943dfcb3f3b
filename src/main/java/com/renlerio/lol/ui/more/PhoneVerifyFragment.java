/*
 * Runs a phone verification screen: the user enters a number, the server checks it, an SMS code is
 * requested through SMSSDK, and the entered code is then either bound to the signed-in user or
 * handed to a password registration step. The integer type read from the arguments chooses the
 * branches: 30 binds the phone, 31 reveals a register button during the countdown, and 32 inverts
 * the server check. SMSSDK is set up in onActivityCreated, its event handler is registered in
 * onResume and unregistered in onPause, and the supported-countries reply fills the zone rules
 * that phone validation depends on.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.google.gson.Gson;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneVerifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The phone_verify_container view; its children are hidden when the password step replaces
     * them.
     */
    ViewGroup containerLayout;
    EditText phoneInput;
    EditText codeInput;
    Button sendCodeButton;
    Button submitButton;
    Button registerButton;
    EventHandler smsEventHandler;
    /**
     * Mode taken from the "type" argument; it stays 0 when no arguments are given.
     */
    int type;
    /**
     * Area code used for validation, the SMS request and the server calls; nothing in this class
     * changes it.
     */
    String countryCode = "86";
    /**
     * Non-null while a resend countdown runs; it is cleared in onFinish so that the next send can
     * start a fresh one.
     */
    CountDownTimer countDownTimer;
    /**
     * Receives the entered code and, for type 30, the bind result; it is also passed on to the
     * password fragment.
     */
    public FragmentListener callback;
    String phoneNumber;
    public FragmentListener listener;
    /**
     * Maps an area code without "+" to its phone-number regex; it stays null until SMSSDK returns
     * the supported countries.
     */
    private HashMap<String, String> zoneRules;
    RequestQueue requestQueue;

    /**
     * Copies zone/rule pairs from the SMSSDK country list and skips entries where either value is
     * missing or empty; a later entry with the same zone overwrites the earlier one.
     */
    private void loadZoneRules(ArrayList<HashMap<String, Object>> countryRules) {
        for (HashMap<String, Object> entity : countryRules) {
            String zone = (String) entity.get("zone");
            String rule = (String) entity.get("rule");
            if (!TextUtils.isEmpty(zone) && !TextUtils.isEmpty(rule)) {
                if (zoneRules == null) {
                    zoneRules = new HashMap<String, String>();
                }
                zoneRules.put(zone, rule);
            }
        }
    }

    /**
     * Returns true only when the number fully matches the regex for the zone, so a false result
     * also covers rules that have not loaded yet. An empty number also flashes the phone field.
     */
    private boolean validatePhone(String phone, String zoneCode) {
        boolean res = false;
        if (TextUtils.isEmpty(phone)) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext
                    (), R.anim.alpha_anim);
            phoneInput.startAnimation(animation);
            return false;
        }
        if (!TextUtils.isEmpty(zoneCode)) {
            // Rules are keyed without the plus sign, so "+86" is looked up as "86".
            if (zoneCode.startsWith("+"))
                zoneCode = zoneCode.substring(1);
        }
        if (zoneRules != null) {
            res = Pattern.compile(zoneRules.get(zoneCode)).matcher(phone).matches();
        }
        return res;
    }

    /**
     * Runs only when validatePhone passes: it enables code entry, asks SMSSDK to send the code,
     * and starts a 65-second countdown on the send button unless one is already running.
     */
    final void sendVerificationCode(String phone) {
        if (validatePhone(phone, countryCode)) {
            sendCodeButton.setEnabled(false);
            codeInput.setEnabled(true);
            SMSSDK.getVerificationCode(countryCode, phone);
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(65000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Truncates milliseconds to whole seconds, so 49,800 ms left shows "49秒".
                        long second = l / 1000;
                        sendCodeButton.setText(String.format("%s秒", second));
                        // A count at or below 50 means about 15 seconds have passed since the
                        // send; in type 31 the register button becomes usable then.
                        if (second <= 50) {
                            if (type == 31) {
                                registerButton.setVisibility(View.VISIBLE);
                                registerButton.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables sending and restores the label once the 65 seconds run out.
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(getString(R.string.send_verify_code));
                        countDownTimer = null;
                    }
                };
                countDownTimer.start();
            }
        }
    }

    /**
     * Stops the countdown, hides every child of the container, and places a
     * RegisterPasswordFragment in the same container with the number, area code, code and
     * callback.
     */
    private void showRegisterPassword(String code) {
        if (countDownTimer != null)
            countDownTimer.cancel();
        int size = containerLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            containerLayout.getChildAt(i).setVisibility(View.GONE);
        }
        RegisterPasswordFragment fragment = new RegisterPasswordFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putString("phone_num", phoneNumber);
        args.putString("country_code", countryCode);
        args.putString("verification_code", code);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.phone_verify_container, fragment,
                "register_pass").commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppManager manager = AppManager.getInstance();
        // The SMS key and secret come from cached app metadata; the key is also sent as appkey
        // when the phone is bound.
        String s_key = manager.getCachedMetaData("sms_key");
        String s_secret = manager.getCachedMetaData("sms_secret");
        SMSSDK.initSDK(getActivity(), s_key, s_secret);
        // All handling is posted to the activity's UI thread before any views or toasts are
        // touched.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = String.format("%s_%s_%s", event, result, new Gson().toJson
                                (data));
                        new StringBuilder("sms_event_").append(str);
                        // RESULT_COMPLETE marks success; any other result goes to the error branch
                        // below.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Country rules must arrive before any phone can pass validatePhone.
                            if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                                ArrayList<HashMap<String, Object>> countryRules =
                                        (ArrayList<HashMap<String, Object>>) data;
                                loadZoneRules(countryRules);
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                // Keeps the send button off after a successful request; the
                                // countdown's onFinish turns it back on.
                                sendCodeButton.setEnabled(false);
                            }
                        } else if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE || data == null
                                || !(data instanceof UserInterruptException)) {
                            // a code request cancelled by the user is not reported
                            String msg = null;
                            try {
                                ((Throwable) data).printStackTrace();
                                // Errors are expected as a Throwable whose message is JSON, and
                                // its "detail" field is shown when present. Any failure to cast or
                                // parse lands in the catch and falls through to the generic toast.
                                Throwable throwable = (Throwable) data;
                                JSONObject object = new JSONObject(throwable
                                        .getMessage());
                                msg = object.optString("detail");
                                if (!TextUtils.isEmpty(msg)) {
                                    AppManager.getInstance().showToast(msg);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppManager.getInstance().showToast("error");
                        }
                    }
                });
            }

        };
        // Requests the supported-country list; the reply reaches the handler above and fills
        // zoneRules.
        SMSSDK.getSupportedCountries();
        requestQueue = AppManager.getInstance().getRequestQueue();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.view_phone_verify_send_code:
                // Stored in the field so that the countdown send, submit and password step all use
                // the same value.
                phoneNumber = String.valueOf(phoneInput.getText());
                if (validatePhone(phoneNumber, countryCode)) {
                    String phone = phoneNumber;
                    if (!TextUtils.isEmpty(phone) && validatePhone(phone, countryCode)) {
                        ArrayMap<String, String> params = new ArrayMap<String, String>();
                        params.put("phone", phone);
                        String sign = AppManager.getInstance().getAppKey();
                        params.put("appinfo", sign);
                        // The dialog is hidden when the check response arrives.
                        showProgressDialog(getString(R.string.verifying));
                        // Asks the server whether the number is already known before any SMS is
                        // sent; the outcome is read per type below.
                        NetResRequest request = new NetResRequest(UrlUtils.buildSdkUrl
                                ("verify_mob_user_check"),
                                params, new Response.Listener<NetRes>() {
                            @Override
                            public final void onResponse(NetRes response) {
                                NetRes res = response;
                                hideProgressDialog();
                                if (res != null) {
                                    // For type 32 (password reset) the check is inverted: a success shows the
                                    // not-found toast and sends no code, and a failure sends the
                                    // code. For other types a success sends the code, and a
                                    // failure shows the server message.
                                    if (type == 32) {
                                        if (res.isSuccess()) {
                                            AppManager.getInstance().showToast("未找到信息，请检查手机号");
                                        } else {
                                            sendVerificationCode(phoneNumber);
                                        }
                                    } else {
                                        if (res.isSuccess()) {
                                            sendVerificationCode(phoneNumber);
                                        } else {
                                            String msg = res.msg;
                                            AppManager.getInstance().showToast(msg);
                                        }
                                    }
                                }
                            }
                        });
                        requestQueue.add(request);
                    }
                } else {
                    // Reached for an empty number or one that fails its zone rule, including while
                    // the rules have not loaded.
                    AppManager.getInstance().showToast("不支持此号码");
                }
                break;
            case R.id.phone_verify_submit:
                // An empty code flashes the code field and stops without contacting anyone.
                String code = String.valueOf(codeInput.getText());
                if (TextUtils.isEmpty(code)) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity()
                            .getApplicationContext(), R.anim
                            .alpha_anim);
                    codeInput.startAnimation(animation);
                    return;
                }
                // The callback hears of every non-empty code under the current type, before and
                // apart from the checks below.
                if (callback != null) {
                    bundle = new Bundle();
                    bundle.putString("phone_num", phoneNumber);
                    bundle.putString("country_code", countryCode);
                    bundle.putString("verification_code", code);
                    callback.onFragmentResult(type, bundle);
                }
                // If submit is pressed before any send, phoneNumber is still null, so validation
                // fails and only the flash animation plays.
                if (validatePhone(phoneNumber, countryCode)) {
                    if (type == 30) {
                        final String phone = phoneNumber;
                        // Copied into finals so that the response listener captures the values
                        // current at submit time.
                        final String countryCode = this.countryCode;
                        String sid = UserManager.getInstance(getActivity()
                                .getApplicationContext()).getSid();
                        // Binding needs a signed-in session; without a sid nothing is sent.
                        if (!TextUtils.isEmpty(sid)) {
                            ArrayMap<String, String> params = new ArrayMap<String, String>();
                            params.put("phone", phone);
                            params.put("sid", sid);
                            params.put("areacode", countryCode);
                            params.put("appkey", AppManager.getInstance().getCachedMetaData("sms_key"));
                            params.put("verifycode", code);
                            String appKey = AppManager.getInstance().getAppKey();
                            params.put("appinfo", appKey);
                            NetResRequest req = new NetResRequest(UrlUtils.buildSdkUrl("user_phone_bind"),
                                    params, new Response.Listener<NetRes>() {
                                @Override
                                public final void onResponse(NetRes response) {
                                    NetRes res = response;
                                    if (res != null) {
                                        showToast(res.msg);
                                        // On success the callback gets type 30 with res RESULT_OK
                                        // and the phone, which are the keys
                                        // PhoneVerifyActivity.onFragmentResult reads.
                                        if (res.isSuccess()) {
                                            if (callback != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("res", Activity.RESULT_OK);
                                                bundle.putString("phone", phone);
                                                callback.onFragmentResult(30, bundle);
                                            }
                                        }
                                    }
                                }
                            });
                            requestQueue.add(req);
                        }
                    } else {
                        // Types other than 30 go on to choosing a password instead of binding.
                        showRegisterPassword(code);
                    }


                }
                break;
            // Opens RegisterActivity in type 32 mode.
            case R.id.phone_verify_register_button: {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("type", 32);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave type at 0, which takes the non-binding paths.
            type = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_phone_verify, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from writing to the send button after its view is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // SMSSDK events are handled only while the fragment is resumed.
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerLayout = (ViewGroup) view.findViewById(R.id.phone_verify_container);
        phoneInput = (EditText) view.findViewById(R.id.phone_verify_phone_number);
        codeInput = (EditText) view.findViewById(R.id.phone_verify_code);
        registerButton = (Button) view.findViewById(R.id.phone_verify_register_button);
        // Code entry stays disabled until sendVerificationCode enables it.
        codeInput.setEnabled(false);
        sendCodeButton = (Button) view.findViewById(R.id.view_phone_verify_send_code);
        sendCodeButton.setOnClickListener(this);
        submitButton = (Button) view.findViewById(R.id.phone_verify_submit);
        submitButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }
}
