// Stand-in for SMSSDK (the SMS verification service is not served by any registry).
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * SMS verification. getVerificationCode makes a random four-digit code for the number; no SMS
 * goes out: the code is written to the log (tag "SMSSDK") and kept for getSentCode.
 * submitVerificationCode checks a code against it. Results reach the registered handlers on the
 * main thread a moment later, as the answer of a remote service would. Errors carry a Throwable
 * whose message is JSON with a "detail".
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** Milliseconds before an answer reaches the handlers. */
    private static final long ANSWER_DELAY = 300;
    private static final String[][] COUNTRY_RULES = {
            { "86", "^1[3-9]\\d{9}$" },
            { "852", "^[5-9]\\d{7}$" },
            { "853", "^6\\d{7}$" },
            { "886", "^9\\d{8}$" },
            { "1", "^\\d{10}$" },
    };

    private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
    private static final Map<String, String> SENT_CODES = new HashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Handler handler;
    private static String appKey;
    private static String appSecret;

    public static synchronized void initSDK(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public static synchronized void registerEventHandler(EventHandler eventHandler) {
        if (!HANDLERS.contains(eventHandler)) {
            HANDLERS.add(eventHandler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler eventHandler) {
        HANDLERS.remove(eventHandler);
    }

    /**
     * Answers with a list of {"zone": country code, "rule": phone number pattern} maps.
     */
    public static void getSupportedCountries() {
        if (!checkKey(EVENT_GET_SUPPORTED_COUNTRIES)) {
            return;
        }
        ArrayList<HashMap<String, Object>> countries = new ArrayList<HashMap<String, Object>>();
        for (String[] rule : COUNTRY_RULES) {
            HashMap<String, Object> country = new HashMap<String, Object>();
            country.put("zone", rule[0]);
            country.put("rule", rule[1]);
            countries.add(country);
        }
        answer(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, countries);
    }

    public static void getVerificationCode(String country, String phone) {
        if (!checkKey(EVENT_GET_VERIFICATION_CODE)) {
            return;
        }
        if (!isValidPhone(country, phone)) {
            answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("invalid phone number"));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (SMSSDK.class) {
            SENT_CODES.put(key(country, phone), code);
        }
        Log.i("SMSSDK", "verification code for +" + zone(country) + " " + phone + ": " + code);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /**
     * Checks code against the last one made for the number. A right code is used up; the answer
     * data is a map with "country" and "phone".
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        if (!checkKey(EVENT_SUBMIT_VERIFICATION_CODE)) {
            return;
        }
        boolean right;
        synchronized (SMSSDK.class) {
            String sent = SENT_CODES.get(key(country, phone));
            right = sent != null && sent.equals(code);
            if (right) {
                SENT_CODES.remove(key(country, phone));
            }
        }
        if (!right) {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("wrong verification code"));
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", zone(country));
        data.put("phone", phone);
        answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /**
     * The last code made for that number and not yet used, or null.
     */
    public static synchronized String getSentCode(String country, String phone) {
        return SENT_CODES.get(key(country, phone));
    }

    private static boolean checkKey(int event) {
        synchronized (SMSSDK.class) {
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                return true;
            }
        }
        answer(event, RESULT_ERROR, error("app key or secret missing"));
        return false;
    }

    private static boolean isValidPhone(String country, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        for (String[] rule : COUNTRY_RULES) {
            if (rule[0].equals(zone(country))) {
                return Pattern.compile(rule[1]).matcher(phone).matches();
            }
        }
        return false;
    }

    private static String zone(String country) {
        return country != null && country.startsWith("+") ? country.substring(1) : country;
    }

    private static String key(String country, String phone) {
        return zone(country) + " " + phone;
    }

    private static Throwable error(String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("detail", detail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Throwable(json.toString());
    }

    private static void answer(final int event, final int result, final Object data) {
        Handler main;
        synchronized (SMSSDK.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            main = handler;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> handlers;
                synchronized (SMSSDK.class) {
                    handlers = new ArrayList<EventHandler>(HANDLERS);
                }
                for (EventHandler eventHandler : handlers) {
                    eventHandler.afterEvent(event, result, data);
                }
            }
        }, ANSWER_DELAY);
    }
}
