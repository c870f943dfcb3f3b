package com.renlerio.lol.account;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Accounts made at the server's register endpoint, and the main screen's "me" tab. */
abstract class AccountTestBase extends AppTestBase {

    /** Registers name/password on the server; returns the uid. */
    static String registerOnServer(String name, String password) throws Exception {
        return registerOnServer(name, password, "");
    }

    /** extra: more form fields, e.g. "&from=qq&openid=..." to bind a QQ account. */
    static String registerOnServer(String name, String password, String extra) throws Exception {
        return post("register", "username=" + URLEncoder.encode(name, "UTF-8") + "&password=" + password + extra).getString("uid");
    }

    /** Posts a form to the server's sdk endpoint; returns the answer's root. */
    static JSONObject post(String endpoint, String form) throws Exception {
        return request("http://x.gamehub.example/sdk/" + endpoint + "?", form);
    }

    /** After a failed register: the spinner is gone, the user is told, and no account was made. */
    static void registerFailedVisibly(String name) throws Exception {
        try {
            waitUntil("told", () -> "注册失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            startServer();
        }
        org.junit.Assert.assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.junit.Assert.assertNull(server.uidOf(name));
    }

    /** The app keeps its UserManager for the process; each test starts signed out with a fresh one. */
    @org.junit.Before
    public void freshUserManager() throws Exception {
        java.lang.reflect.Field f = UserManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        EMChatManager.getInstance().logout();
    }

    static UserManager users() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the app and taps the "me" tab; returns the main screen. */
    static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_me).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return main;
    }

    /** The user taps the field and types. */
    static void type(android.app.Activity a, int id, String text) {
        TextView field = (TextView) a.findViewById(id);
        field.requestFocus();
        org.robolectric.Shadows.shadowOf(a).setCurrentFocus(field); // Robolectric keeps the activity's focus apart
        field.setText(text);
    }

    static Fragment meTab(MainActivity main) {
        Fragment mf = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
        return mf.getChildFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Signs in on the login screen the app opens (LoginMainActivity) with a server account. */
    static void signIn(String name, String password) throws Exception {
        final com.renlerio.lol.ui.more.LoginMainActivity login =
                Robolectric.buildActivity(com.renlerio.lol.ui.more.LoginMainActivity.class).setup().get();
        type(login, R.id.et_lol_user_name, name);
        type(login, R.id.et_lol_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("signed in", login::isFinishing);
    }

    /** Taps the grid item labelled labelRes on any page of the screen's pager of grids. */
    static void tapGridItem(android.app.Activity a, android.support.v4.view.ViewPager pager, int labelRes) {
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.widget.AdapterView<?> grid = findGrid(a.getWindow().getDecorView(), labelRes);
            if (grid != null) {
                for (int i = 0; i < grid.getCount(); i++)
                    if (((com.renlerio.lol.bean.AdapterItem) grid.getItemAtPosition(i)).labelResId == labelRes) {
                        grid.performItemClick(null, i, i);
                        return;
                    }
            }
        }
        throw new AssertionError("no grid item " + labelRes);
    }

    private static android.widget.AdapterView<?> findGrid(android.view.View v, int labelRes) {
        if (v instanceof android.widget.AdapterView && v.isShown()) {
            android.widget.AdapterView<?> g = (android.widget.AdapterView<?>) v;
            for (int i = 0; i < g.getCount(); i++) {
                Object item = g.getItemAtPosition(i);
                if (item instanceof com.renlerio.lol.bean.AdapterItem && ((com.renlerio.lol.bean.AdapterItem) item).labelResId == labelRes)
                    return g;
            }
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.AdapterView<?> g = findGrid(((android.view.ViewGroup) v).getChildAt(i), labelRes);
                if (g != null) return g;
            }
        return null;
    }
}
