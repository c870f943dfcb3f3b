package com.renlerio.lol.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.AccountChangeActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.lol.ui.player.UserCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AccountTestBase {

    /** Signs in on the me tab and waits for the user centre's profile there. */
    private static MainActivity openCentre(String name, String password) throws Exception {
        registerOnServer(name, password);
        final MainActivity main = openMeTab();
        type(main, R.id.et_lol_user_name, name);
        type(main, R.id.et_lol_password, password);
        main.findViewById(R.id.btn_login).performClick();
        waitUntil("user centre", () -> meTab(main) instanceof UserCenterFragment);
        return main;
    }

    @Test
    public void userCentreSwitchAccountListsTheSignedInAccountAndAddsAnother() throws Exception {
        MainActivity main = openCentre("centre_user", "pw4444");
        tapGridItem(main, (ViewPager) main.findViewById(R.id.user_pager), R.string.user_delete);
        Intent change = shadowOf(main).getNextStartedActivity();
        final AccountChangeActivity c = Robolectric.buildActivity(AccountChangeActivity.class, change).setup().get();
        final ListView accounts = (ListView) c.findViewById(R.id.lv_account);
        waitUntil("saved account", () -> accounts.getAdapter().getCount() > 0);
        c.findViewById(R.id.v_login).performClick();
        assertEquals(com.renlerio.lol.ui.more.LoginMainActivity.class.getName(),
                shadowOf(c).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        MainActivity main = openCentre("leaving_user", "pw5555");
        tapGridItem(main, (ViewPager) main.findViewById(R.id.user_pager), R.string.user_logout);
        assertEquals("", GlobleVar.getPrefString(RuntimeEnvironment.getApplication(), "sid", ""));
        assertEquals("", users().getSid());
        assertFalse(EMChatManager.getInstance().isConnected());
    }

    /** Job 54 from the user centre screen (UserCenterActivity): switch account opens the account list, log out signs out. */
    @Test
    public void userCentreScreenSwitchesAccountAndLogsOut() throws Exception {
        registerOnServer("screen_user", "pw6666");
        signIn("screen_user", "pw6666");
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitUntil("profile", () -> ((TextView) centre.findViewById(R.id.player_username)).getText().length() > 0);
        ViewPager pager = (ViewPager) centre.findViewById(R.id.center_notepager);
        tapGridItem(centre, pager, R.string.user_delete);
        assertEquals(AccountChangeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        tapGridItem(centre, pager, R.string.user_logout);
        assertEquals("", users().getSid());
        assertTrue(centre.isFinishing());
    }
}
