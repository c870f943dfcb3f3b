/*
 * Registers by phone from the me tab: request an SMS code, enter it or a wrong one, type the
 * password twice and submit. The SMSSDK used here exposes the code it sent through getSentCode, so
 * the test enters exactly the code the app asked for. The tests check sign-in, refusal of a bad
 * code and a visible failure when offline.
 */
package com.renlerio.lol.account;

import android.os.Looper;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.player.UserCenterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneRegisterTest extends AccountTestBase {

    /** Me tab, register page: number, SMS code (the sent one or a wrong one), password twice. */
    private MainActivity register(String phone, boolean rightCode) throws Exception {
        // Defaults to online.
        return register(phone, rightCode, true);
    }

    private MainActivity register(String phone, boolean rightCode, boolean online) throws Exception {
        MainActivity main = openMeTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        type(main, R.id.phone_verify_phone_number, phone);
        main.findViewById(R.id.view_phone_verify_send_code).performClick();
        // Polls until a code exists for area code 86 and this number.
        waitUntil("SMS code", () -> SMSSDK.getSentCode("86", phone) != null);
        String sent = SMSSDK.getSentCode("86", phone);
        // Chooses a wrong code that is certain to differ: 1234, or 4321 when the sent code is
        // 1234.
        type(main, R.id.phone_verify_code, rightCode ? sent : sent.equals("1234") ? "4321" : "1234");
        main.findViewById(R.id.phone_verify_submit).performClick();
        // Runs the switch to the password page before its fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();
        type(main, R.id.fragment_reset_pw_et, "pw5678");
        type(main, R.id.fragment_reset_pw_et1, "pw5678");
        // The network is cut only after the code step has gone through, so only the final submit
        // meets the closed port.
        if (!online) networkDown();
        main.findViewById(R.id.fragment_reset_pw_submit_button).performClick();
        return main;
    }

    @Test
    public void phoneRegistrationWithSmsCodeSignsIn() throws Exception {
        final MainActivity main = register("13800001111", true);
        waitUntil("user centre", () -> meTab(main) instanceof UserCenterFragment);
        assertEquals(server.uidOf("13800001111").toString(), users().getUid());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        register("13800002222", false);
        // Only the word 验证码 is checked, so any code-related refusal message passes.
        waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码"));
        assertNull(server.uidOf("13800002222"));
        assertEquals("", users().getSid());
    }

    @Test
    public void registrationWithNetworkDownSaysSo() throws Exception {
        register("13800003333", true, false);
        // registerFailedVisibly also restores the server for later tests.
        registerFailedVisibly("13800003333");
    }
}
