package com.renlerio.lol.chat;

import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts made at the server, the app's sign-in, the main screen. */
public abstract class ChatSteps extends AppTestBase {

    /** Media players made for the new-message sound. */
    protected int sounds;

    @Before
    public void signedOut() {
        UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
        um.context = RuntimeEnvironment.getApplication();
        um.sid = null;
        um.uid = null;
        EMChatManager.getInstance().logout();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
    }

    /** Posts a form to the server's sdk endpoint; returns the answer's root. */
    protected static JSONObject post(String endpoint, String form) throws Exception {
        return request("http://x.gamehub.example/sdk/" + endpoint + "?", form);
    }

    /** A new account; returns the session root (sid, uid). */
    protected static JSONObject account(String name) throws Exception {
        return post("register", "username=" + name + System.nanoTime() + "&password=pw123456");
    }

    /** The app takes the login answer as its login screens do; returns the uid. */
    protected static String signIn(String name) throws Exception {
        JSONObject root = account(name);
        assertTrue(UserManager.getInstance(RuntimeEnvironment.getApplication()).handleLoginResult(root));
        return root.getString("uid");
    }

    /** Starts the main screen (it logs the signed-in user into chat). */
    protected static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(c.get()).getNextStartedActivity() != null) ;
        return c;
    }

    protected static void deliver(String from, String text) {
        EMChatManager.deliverMessage(RuntimeEnvironment.getApplication(), from, text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
