package com.renlerio.lol.depth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the server's register endpoint and the app's login handling; menu clicks from the main screen. */
public abstract class UserTestBase extends AppTestBase {

    protected static final String SDK = "http://x.gamehub.example/sdk/";

    /** Another client's request straight to the server (the "root" object of its JSON answer). */
    protected static JSONObject call(String url, String body) throws Exception {
        return request(url, body);
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Registers a new account (session root: sid, uid). */
    protected static JSONObject register(String name) throws Exception {
        return call(SDK + "register?", "username=" + enc(name) + System.nanoTime() + "&password=pw123456");
    }

    /** Registers and signs the app in with the login answer; returns the uid. */
    protected static int signIn(String name) throws Exception {
        JSONObject root = register(name);
        UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
        um.context = RuntimeEnvironment.getApplication();
        um.sid = null;
        um.uid = null;
        assertTrue(um.handleLoginResult(root));
        return root.getInt("uid");
    }

    /** Clicks the side-menu entry carrying this tag on the main screen; returns the intent it starts. */
    protected static Intent openFromMenu(String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        View v = main.getWindow().getDecorView().findViewWithTag(tag);
        v.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** As waitUntil, letting the main looper's clock run too (layout passes, delayed posts). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(30);
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** All text shown under a view. */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
