package com.renlerio.lol.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Steps the find and gold tests share: an account signed in through the app's login handling, a posted find, a text on screen. */
public final class Steps {

    private Steps() {
    }

    /** Registers name on the server and signs the app in with the answer, as the login screen does. */
    public static JSONObject signIn(String name) throws Exception {
        // a real device has an ANDROID_ID (the app sends it as "code"); the host leaves it unset
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Map<String, String> p = new HashMap<String, String>();
        p.put("username", name);
        p.put("password", "secret1");
        JSONObject root = HConStack.postJson(GlobleVar.buildSdkUrlWithParams("register?", null), p).getJSONObject("root");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).handleLoginResult(root);
        return root;
    }

    /** Posts an app recommendation for the signed-in account; returns its id. */
    public static int postFind(String appName) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sid", UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid());
        p.put("fullname", appName);
        p.put("content", appName + " is worth a try");
        p.put("tags", "工具");
        return HConStack.postJson(GlobleVar.buildSdkUrlWithParams("game_faxian_new?", null), p).getJSONObject("root").getInt("id");
    }

    /** The first shown TextView under root whose text starts with text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).startsWith(text)
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
