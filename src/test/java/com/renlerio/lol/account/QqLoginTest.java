/*
 * Signs in with QQ on LoginMainActivity. The server account is bound to an openid at registration,
 * and the sharesdk.QZone.userId property makes the QQ step yield that openid. The tests cover
 * success, and a failure with the network down that dismisses its dialog and leaves the button
 * usable.
 */
package com.renlerio.lol.account;

import android.app.Activity;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.more.LoginMainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class QqLoginTest extends AccountTestBase {

    @After
    public void noQqUser() {
        // Cleared after each test so a bound openid does not carry over into other tests.
        System.clearProperty("sharesdk.QZone.userId");
    }

    @Test
    public void qqLoginSignsInTheBoundAccount() throws Exception {
        String uid = registerOnServer("qq_user", "pw1234", "&from=qq&openid=QQOPEN1");
        System.setProperty("sharesdk.QZone.userId", "QQOPEN1");
        final LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.btn_login_blank1).performClick();
        waitUntil("signed in", login::isFinishing);
        // RESULT_OK is what the calling screen sees on success.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(uid, users().getUid());
    }

    /** With the network down the QQ sign-in request fails: its dialog goes, and back online the button signs in. */
    @Test
    public void failedQqLoginHidesDialogAndCanBeRetried() throws Exception {
        String uid = registerOnServer("qq_offline", "pw1234", "&from=qq&openid=QQOPEN2");
        System.setProperty("sharesdk.QZone.userId", "QQOPEN2");
        final LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        try {
            // The network goes down inside the try, so the finally restores the proxy even if the
            // wait times out.
            networkDown();
            // Clearing earlier dialogs ensures the latest dialog is the one this click shows.
            ShadowDialog.reset();
            login.findViewById(R.id.btn_login_blank1).performClick();
            waitUntil("the dialog gone", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            startServer();
        }
        // The failure leaves the screen open for the retry below.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.btn_login_blank1).performClick();
        waitUntil("signed in", login::isFinishing);
        assertEquals(uid, users().getUid());
    }
}
