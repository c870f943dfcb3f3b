/*
 * Drives e-mail registration. From the me tab a phone code is requested, simulated time passes
 * until the e-mail button shows, and its intent opens RegisterActivity, whose form is filled and
 * submitted against the stub server. The tests cover success with the chosen gender stored, a
 * local and a server refusal, and a dropped network.
 */
package com.renlerio.lol.account;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmailRegisterTest extends AccountTestBase {

    /** The register page's e-mail button shows once the code has been waited for; it opens the e-mail form. */
    private RegisterActivity openEmailForm() throws Exception {
        MainActivity main = openMeTab();
        // Advances the looper clock 400 ms so delayed work from opening the tab runs before
        // typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        type(main, R.id.phone_verify_phone_number, "13900003333");
        main.findViewById(R.id.view_phone_verify_send_code).performClick();
        // The send button turns disabled once the code request is under way.
        waitUntil("code sent", () -> !main.findViewById(R.id.view_phone_verify_send_code).isEnabled());
        // Advances simulated time 16 seconds, past the wait after sending, so the e-mail button
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        View email = main.findViewById(R.id.phone_verify_register_button);
        assertEquals(View.VISIBLE, email.getVisibility());
        email.performClick();
        // The click only records an intent; the form activity is built from it here.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    private static void fill(RegisterActivity a, String name, String email) {
        type(a, R.id.accountName_edt, name);
        type(a, R.id.email_edt, email);
        // Every fill uses the same password; only the name and e-mail vary.
        type(a, R.id.password_edt, "pw9999");
        a.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void emailRegistrationMakesAccountAndSignsIn() throws Exception {
        final RegisterActivity a = openEmailForm();
        // Chooses female before submitting, so the server's user_info must later report 女.
        a.findViewById(R.id.female).performClick();
        fill(a, "mail_user", "mail.user@example.com");
        waitUntil("registered", a::isFinishing);
        // The signed-in uid must be the one the server gave the new name.
        assertEquals(server.uidOf("mail_user").toString(), users().getUid());
        assertEquals("女", post("user_info", "uid=" + users().getUid()).getString("gender"));
    }

    @Test
    public void badEmailAndTakenNameAreRefused() throws Exception {
        registerOnServer("taken_name", "pw1111");
        final RegisterActivity a = openEmailForm();
        fill(a, "new_name", "not-an-email");
        // The malformed address is checked without waiting: the toast is there straight after the
        // click.
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        fill(a, "taken_name", "taken@example.com");
        waitUntil("refusal", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.uidOf("new_name"));
        // An empty session id shows nobody was signed in.
        assertEquals("", users().getSid());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void registrationWithNetworkDownSaysSo() throws Exception {
        final RegisterActivity a = openEmailForm();
        // The network goes down only after the form is open, because reaching the form needs the
        // server.
        networkDown();
        fill(a, "mail_offline", "offline@example.com");
        // registerFailedVisibly restores the server even when its wait times out.
        registerFailedVisibly("mail_offline");
        assertTrue(!a.isFinishing());
    }
}
