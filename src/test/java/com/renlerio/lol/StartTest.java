/*
 * Checks the first start of the main screen: building MainActivity must start the splash activity
 * and place MainFragment in the index container.
 */
package com.renlerio.lol;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MainFragment;
import com.renlerio.lol.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsSplashAndShowsMainTabs() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Takes the first intent Robolectric recorded. If nothing was started it is null, and the
        // next line fails on getComponent.
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
        assertTrue(content instanceof MainFragment);
    }
}
