package com.renlerio.lol.start;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher as Robolectric does; clicks on the main screen; blocks the app's own process exit. */
public abstract class StartSteps extends AppTestBase {

    /** The user manager outlives one test's application: each test begins signed out. */
    @Before
    public void signOut() {
        UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
        um.context = RuntimeEnvironment.getApplication();
        um.sid = null;
        um.uid = null;
        um.username = "";
    }

    /** ButterKnife's clicks stay blocked until a post re-opens them; a post left in an earlier test's looper is dropped. */
    @Before
    public void clicksOpen() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main); // the splash and whatever the start opened
        return main;
    }

    /** Takes every screen started so far, oldest first. */
    protected static java.util.List<Intent> started(android.app.Activity activity) {
        java.util.LinkedList<Intent> all = new java.util.LinkedList<Intent>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) all.addFirst(i);
        return all;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view (menu buttons debounce until the looper runs) and returns the screen it starts. */
    protected static Intent click(MainActivity main, View v) {
        assertNotNull(v);
        v.performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs code that ends the process; the exit is turned into an exception here. */
    protected static void runUntilExit(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            code.run();
        } catch (Throwable t) {
            for (Throwable c = t; c != null; c = c.getCause()) {
                exited |= c instanceof SecurityException && String.valueOf(c.getMessage()).startsWith("exit");
            }
            if (!exited) throw t;
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue("the process was ended", exited);
    }
}
