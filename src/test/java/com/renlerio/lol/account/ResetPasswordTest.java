/*
 * Resets a password from LoginMainActivity's retrieve screen, by SMS code or by e-mail. The SMS
 * test first takes a code straight from SMSSDK so the server accepts the phone at registration. It
 * then runs the app's flow, which must obtain a newer code, and checks the new password with a
 * direct server login. The e-mail test checks that the server's message appears and the dialog is
 * gone.
 */
package com.renlerio.lol.account;

import android.os.Looper;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.RetrievePWActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordTest extends AccountTestBase {

    private RetrievePWActivity openRetrieve() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.btn_reset_pw).performClick();
        return Robolectric.buildActivity(RetrievePWActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void resetBySmsSetsNewPassword() throws Exception {
        String phone = "13600005555";
        // Sets up SMSSDK so a code can be requested before any screen opens.
        SMSSDK.initSDK(null, "k", "s");
        SMSSDK.getVerificationCode("86", phone);
        // This first code lets the account be registered with the phone; it is sent as verifycode.
        final String first = SMSSDK.getSentCode("86", phone);
        registerOnServer("phone_owner", "oldpw1", "&phone=" + phone + "&areacode=86&verifycode=" + first);
        final RetrievePWActivity a = openRetrieve();
        a.findViewById(R.id.fragment_retrieve_pw_phone_button).performClick();
        // Advances the looper 400 ms so delayed work from opening the phone page runs before
        // typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        type(a, R.id.phone_verify_phone_number, phone);
        a.findViewById(R.id.view_phone_verify_send_code).performClick();
        // the code is sent once the server has checked the number
        waitUntil("new SMS code", () -> !a.findViewById(R.id.view_phone_verify_send_code).isEnabled()
                && !first.equals(SMSSDK.getSentCode("86", phone)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Types the newest code, which the wait above required to differ from the first.
        type(a, R.id.phone_verify_code, SMSSDK.getSentCode("86", phone));
        a.findViewById(R.id.phone_verify_submit).performClick();
        // Runs the switch to the new-password page before typing.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.fragment_reset_pw_et, "newpw2");
        type(a, R.id.fragment_reset_pw_et1, "newpw2");
        a.findViewById(R.id.fragment_reset_pw_submit_button).performClick();
        waitUntil("done", a::isFinishing);
        // A direct server login with the new password proves the reset reached the server.
        assertEquals("success", post("login", "username=phone_owner&password=newpw2").getString("status"));
    }

    @Test
    public void resetByEmailAsksServerToSendMail() throws Exception {
        registerOnServer("mail_owner", "oldpw1", "&email=owner@example.com");
        final RetrievePWActivity a = openRetrieve();
        a.findViewById(R.id.fragment_retrieve_pw_mail_button).performClick();
        // Runs the switch to the e-mail form before its fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.fragment_retrieve_pw_username_et, "mail_owner");
        type(a, R.id.fragment_retrieve_pw_email_et, "owner@example.com");
        a.findViewById(R.id.fragment_retrieve_pw_submit_button).performClick();
        final TextView msg = (TextView) a.findViewById(R.id.fragment_retrieve_pw_message);
        // The test polls because the message is set only when the server's answer comes back.
        waitUntil("answer", () -> msg.getText().length() > 0);
        assertEquals("重置邮件已发送", msg.getText().toString());
        assertFalse("the submitting dialog is still up", ShadowDialog.getLatestDialog().isShowing());
    }
}
