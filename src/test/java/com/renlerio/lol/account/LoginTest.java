/*
 * Signs in from the me tab with an account registered on the stub server. Right credentials switch
 * the tab to the user centre and store the uid, name, session and chat user. A wrong password
 * leaves the login fragment in place, shows a toast and creates no session.
 */
package com.renlerio.lol.account;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.LoginMainFragment;
import com.renlerio.lol.ui.player.UserCenterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountTestBase {

    @Test
    public void passwordLoginFromMeTabStoresSessionAndShowsUserCenter() throws Exception {
        String uid = registerOnServer("login_ok", "pw1234");
        final MainActivity main = openMeTab();
        // The base class resets UserManager and logs chat out, so the tab starts on the login
        // form.
        assertTrue(meTab(main) instanceof LoginMainFragment);
        type(main, R.id.et_lol_user_name, "login_ok");
        type(main, R.id.et_lol_password, "pw1234");
        main.findViewById(R.id.btn_login).performClick();
        // The tab swaps fragments only after the answer arrives from another thread, so the test
        // polls instead of asserting at once.
        waitUntil("user centre", () -> meTab(main) instanceof UserCenterFragment);
        assertEquals(uid, GlobleVar.getPrefString(RuntimeEnvironment.getApplication(), "uid", ""));
        assertEquals("login_ok", GlobleVar.getPrefString(RuntimeEnvironment.getApplication(), "username", ""));
        assertTrue(users().getSid().length() > 0);
        // The chat user is the uid prefixed with xs; for example, uid 12 gives xs12.
        assertEquals("xs" + uid, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        registerOnServer("login_bad", "right1");
        final MainActivity main = openMeTab();
        type(main, R.id.et_lol_user_name, "login_bad");
        type(main, R.id.et_lol_password, "wrong1");
        main.findViewById(R.id.btn_login).performClick();
        waitUntil("answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty session id shows the refusal stored nothing.
        assertEquals("", users().getSid());
        assertTrue(meTab(main) instanceof LoginMainFragment);
    }
}
