/*
 * Drives the certificate flow through real activity launches. With a nickname entered, the player
 * screen's certificate button starts the template screen. There a locked template answers with a
 * toast, while the first template opens the certificate screen, and sharing that certificate to a
 * post starts the post screen with the image URL. Each hop reads the intent the previous activity
 * started and launches it with start. The second test clears the process-wide template cache and
 * stops the template screen before the server answers, to check that the result still lands after
 * a restart.
 */
package com.renlerio.lol.game;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.ui.main.PlayerActivity;
import com.renlerio.lol.ui.more.AllCertificateActivity;
import com.renlerio.lol.ui.more.CertificateActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Win-streak certificate from the player screen, then posted; locked templates stay locked. */
public class CertificateTest extends UserTestBase {

    @Test
    public void certificateMadeAndPosted() throws Exception {
        PlayerActivity p = PlayerTest.openPlayer();
        ((EditText) p.findViewById(R.id.play_gameid_input)).setText("连胜王");
        p.findViewById(R.id.play_certificate_btn).performClick();
        Intent intent = shadowOf(p).getNextStartedActivity();
        assertEquals(AllCertificateActivity.class.getName(), intent.getComponent().getClassName());

        final AllCertificateActivity all = start(AllCertificateActivity.class, intent);
        waitFor("the templates", () -> all.findViewById(R.id.gv_certs) != null
                && ((GridView) all.findViewById(R.id.gv_certs)).getAdapter() != null);
        GridView grid = (GridView) all.findViewById(R.id.gv_certs);
        // Builds every template's view through the adapter with no view to recycle, so each
        // position has been rendered before positions 4 and 0 are clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) grid.getAdapter().getView(i, null, grid);
        // Position 4 must start nothing and only raise the toast checked below.
        grid.performItemClick(null, 4, 4); // the last templates are locked until the app is rated
        assertNull(shadowOf(all).getNextStartedActivity());
        assertEquals("首页分享成功可使用更多证书模板", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        Intent certIntent = shadowOf(all).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), certIntent.getComponent().getClassName());

        final CertificateActivity cert = start(CertificateActivity.class, certIntent);
        // Twenty rounds of idling the main looper with 50 ms sleeps give the certificate request
        // about one second to come back and be delivered.
        for (int i = 0; i < 20; i++) { // the certificate answer arrives
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        signIn("streaker"); // posting needs an account
        cert.findViewById(R.id.share).performClick();
        // The share button shows a popup rather than starting an activity, so the post button is
        // reached through the latest popup window's content view.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.post).performClick();
        Intent post = shadowOf(cert).getNextStartedActivity();
        assertEquals(TougaoActivity.class.getName(), post.getComponent().getClassName());
        String photo = post.getStringExtra("photo");
        assertTrue(photo, photo.startsWith("http://img.gamehub.example/cert/lian1/"));
    }

    /** Leaving the template screen while its templates load and coming back: the tabs are there, the loading dialog is gone. */
    @Test
    public void templatesShownAfterLeavingWhileTheyLoad() throws Exception {
        ShareDataUtil.getInstance().certArray = null; // the process holds no templates yet
        assertNull(ShareDataUtil.getInstance().getAllCert());
        PlayerActivity p = PlayerTest.openPlayer();
        ((EditText) p.findViewById(R.id.play_gameid_input)).setText("连胜王");
        p.findViewById(R.id.play_certificate_btn).performClick();
        ActivityController<AllCertificateActivity> c;
        synchronized (server) { // the server answers only once the user has left
            // Setup, pause and stop all run while this test holds the server lock, so the activity
            // is already stopped when the lock is released.
            c = Robolectric.buildActivity(AllCertificateActivity.class, shadowOf(p).getNextStartedActivity()).setup();
            c.pause().stop();
        }
        final AllCertificateActivity all = c.restart().resume().get();
        final ViewPager pager = (ViewPager) all.findViewById(R.id.view_pager);
        waitFor("the templates", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount()); // the 连胜 and 跪 tabs
        // The latest dialog is the one raised while the templates loaded; it must be dismissed
        // once the tabs are filled, even though it was raised before the stop.
        assertFalse("the loading dialog is still up", ShadowDialog.getLatestDialog().isShowing());
    }
}
