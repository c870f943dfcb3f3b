/*
 * Launches the manifest's launcher activity from the package manager's launch intent and drains
 * the main looper for four seconds of wall time. It then walks the decor view tree depth first,
 * printing each visible view that has an id or text, indented by its depth.
 */
package com.renlerio.lol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app as the host does (the application, then the manifest's launcher) against
 * the server stand-in and prints the visible views of the first screen.
 * Run: mvn -B test -Dtest=ShowMainScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
public class ShowMainScreen extends AppTestBase {

    @Test
    public void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked because the launcher component is only known by class name at run
        // time. With no launcher in the manifest, launch is null and getComponent throws.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the first screen has
        // sent its requests before the wait below.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        long end = System.currentTimeMillis() + 4000; // let the server's answers arrive
        while (System.currentTimeMillis() < end) {
            // Each idle runs callbacks posted from network threads. The sleep between passes gives
            // those threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + launcher.getName() + " (application " + app.getClass().getName() + ")");
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // An invisible or gone view ends the walk for its whole subtree, because its children are
        // never reached.
        if (v.getVisibility() != View.VISIBLE) return;
        // Ids at or below zero, such as View.NO_ID (-1), are treated as unnamed.
        String id = v.getId() > 0 ? idName(v) : "";
        // Newlines are flattened so each view stays on one output line.
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace("\n", " ") : "";
        // A view with neither id nor text prints nothing, but its children are still visited one
        // indent deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /**
     * Falls back to the numeric id when there is no resource entry name, for example ids set in
     * code, for which getResourceEntryName throws.
     */
    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
