package com.renlerio.lol.notes;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Accounts and notes made through the server's own endpoints, and a look for text on screen. */
public abstract class NoteTestBase extends AppTestBase {

    protected static final String SDK = "http://x.gamehub.example/sdk/";
    private static int names;

    /** GET (or POST with a body) through the proxy the app uses; answers root. */
    /** Each test starts signed out (UserManager is one instance for the whole run). */
    @Before
    public void signedOut() {
        UserManager m = UserManager.getInstance(RuntimeEnvironment.application);
        m.sid = null;
        m.uid = null;
        // The device's own id (the requests carry it as "code").
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    protected static JSONObject call(String path, String body) throws Exception {
        return request(SDK + path, body);
    }

    /** Uploads a picture as the account of sid (multipart, as forum_uppic takes it); answers its id. */
    protected static String uploadPic(String sid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SDK + "forum_uppic?sid=" + sid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=pic");
        c.getOutputStream().write(("--pic\r\nContent-Disposition: form-data; name=\"imgFile[]\"; filename=\"a.png\"\r\n\r\npng\r\n--pic--\r\n").getBytes("UTF-8"));
        return read(c).getJSONArray("ids").getString(0);
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Registers a new account at the server; answers its sid. */
    protected static JSONObject register(String prefix) throws Exception {
        String name = prefix + System.nanoTime() % 100000 + "_" + (++names);
        return call("register", "username=" + name + "&password=pw123");
    }

    /** Registers an account and signs the app in with it through UserManager.handleLoginResult. */
    protected static JSONObject signIn(String prefix) throws Exception {
        JSONObject root = register(prefix);
        UserManager.getInstance(RuntimeEnvironment.application).handleLoginResult(root);
        return root;
    }

    /** A registered account made paid VIP by the test, then signed in (the app reads isvip at login). */
    protected static JSONObject signInVip(String prefix) throws Exception {
        JSONObject root = register(prefix);
        server.setVip(root.getInt("uid"), true);
        root = call("login", "username=" + enc(root.getString("username")) + "&password=pw123");
        UserManager.getInstance(RuntimeEnvironment.application).handleLoginResult(root);
        return root;
    }

    /** The note as the server holds it, or null once it is gone. */
    protected static JSONObject noteAtServer(String id) throws Exception {
        JSONObject root = call("forum_detail/" + id + "?", null);
        return "success".equals(root.optString("status")) ? root : null;
    }

    /** Posts a note as the account of sid; answers its id. */
    protected static String postNote(String sid, String content, String extra) throws Exception {
        JSONObject r = call("tougao", "sid=" + sid + "&cid=1&content=" + enc(content) + (extra == null ? "" : extra));
        return r.getString("id");
    }

    /** Starts the activity the screen a asked for, with the intent it built. */
    protected static <T extends Activity> T next(Activity a, Class<T> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The side menu's note feed (XiuActivity). */
    protected static XiuActivity openXiu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_xxs).performClick();
        return next(main, XiuActivity.class);
    }

    /** The row of the list, as laid out on screen, that shows text, or null. */
    public static View shownRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** Whether a row of the list (rendered by its adapter, scrolled into view or not) shows text. */
    protected static boolean rowShows(android.widget.ListView list, String text) {
        return row(list, text) != null;
    }

    /** The first row of the list that shows text, as its adapter renders it (bound, with its listeners), or null. */
    protected static View row(android.widget.ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(0, 0);
            if (rowHas(row, text)) return row;
        }
        return null;
    }

    private static boolean rowHas(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (rowHas(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
