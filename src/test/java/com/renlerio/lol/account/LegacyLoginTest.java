/*
 * Exercises the older login, register and find-password screens against the stub server, opening
 * them directly by intent. QQ sign-in is simulated through the sharesdk.QZone.userId system
 * property, which holds the openid the server account was bound to. The After method clears that
 * property so it cannot reach later tests.
 */
package com.renlerio.lol.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.player.FindPWActivity;
import com.renlerio.lol.ui.xiu.LoginActivity;
import com.renlerio.lol.ui.xiu.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The older screens FightInfoView opens ("report" while signed out). */
public class LegacyLoginTest extends AccountTestBase {

    @After
    public void noQqUser() {
        System.clearProperty("sharesdk.QZone.userId");
    }

    private static LoginActivity openLogin() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    @Test
    public void legacyLoginSignsInAndLinksToFindPassword() throws Exception {
        String uid = registerOnServer("old_login", "pw2222");
        final LoginActivity a = openLogin();
        type(a, R.id.et_username, "old_login");
        type(a, R.id.et_password, "pw2222");
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil("signed in", a::isFinishing);
        // RESULT_OK is what the calling screen receives on a successful sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(uid, users().getUid());

        // A fresh login screen is needed because the first one has finished.
        LoginActivity again = openLogin();
        again.findViewById(R.id.textView5).performClick();
        Intent find = shadowOf(again).getNextStartedActivity();
        assertEquals(FindPWActivity.class.getName(), find.getComponent().getClassName());
        // Only checks that the find-password screen can be built from that intent without
        // throwing.
        Robolectric.buildActivity(FindPWActivity.class, find).setup();
    }

    /** A bound QQ account: with the network down the sign-in fails and its dialog goes; back online QQ signs in and returns OK. */
    @Test
    public void legacyQqLoginRetriedAfterFailureReturnsOk() throws Exception {
        // The extra fields bind openid QQOLD1 to the account, and the property set next makes the
        // QQ step yield that same openid.
        String uid = registerOnServer("old_qq", "pw4444", "&from=qq&openid=QQOLD1");
        System.setProperty("sharesdk.QZone.userId", "QQOLD1");
        final LoginActivity a = openLogin();
        try {
            // The network goes down inside the try, so the finally points the proxy back at the
            // server even if the wait fails.
            networkDown();
            // Clearing earlier dialogs ensures getLatestDialog can only return the one this click
            // shows.
            ShadowDialog.reset();
            a.findViewById(R.id.iv_login_qq).performClick();
            // Requiring a dialog that exists but no longer shows proves it was dismissed on
            // failure, not that it was never shown.
            waitUntil("the dialog gone", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            startServer();
        }
        // After the failure the screen stays open, so the same button can be tried again.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_login_qq).performClick();
        waitUntil("signed in", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(uid, users().getUid());
    }

    @Test
    public void legacyRegisterWithGameServerMakesAccount() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register).performClick();
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(a, R.id.et_username, "old_reg");
        type(a, R.id.et_password, "pw3333");
        type(a, R.id.et_gamenick, "nick");
        type(a, R.id.et_email, "old.reg@example.com");
        // Refresh opens a dialog whose list is filled from the server's game-server answer.
        a.findViewById(R.id.btn_refresh).performClick();
        final ListView servers = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The list fills asynchronously, so the test polls until at least one server is present.
        waitUntil("server list", () -> servers.getAdapter() != null && servers.getAdapter().getCount() > 0);
        // Picks the first game server before submitting.
        shadowOf(servers).performItemClick(0);
        a.findViewById(R.id.btn_register).performClick();
        waitUntil("registered", a::isFinishing);
        assertEquals(server.uidOf("old_reg").toString(), users().getUid());
    }
}
