/*
 * Covers the user centre's switch-account, log-out and depth-note entries, from the me tab of
 * MainActivity and from UserCenterActivity itself. `openCentre` registers the account, types it
 * into the me tab's login form and waits until the tab holds UserCenterFragment. Grid taps are
 * followed by reading the recorded start intent, or by checking session state right away for
 * log-out. Log-out is expected to clear the "sid" preference and UserManager's sid, and to leave
 * chat disconnected. The depth-note test posts a note through the server first, so the list it
 * opens has a row to wait for.
 */
package com.renlerio.lol.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.AccountChangeActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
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
        // The account just used to sign in should be listed as a saved account.
        waitUntil("saved account", () -> accounts.getAdapter().getCount() > 0);
        // v_login starts LoginMainActivity for a result, so it is read with
        // getNextStartedActivityForResult.
        c.findViewById(R.id.v_login).performClick();
        assertEquals(com.renlerio.lol.ui.more.LoginMainActivity.class.getName(),
                shadowOf(c).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        MainActivity main = openCentre("leaving_user", "pw5555");
        tapGridItem(main, (ViewPager) main.findViewById(R.id.user_pager), R.string.user_logout);
        // Log-out takes effect at once; no waiting is needed before these checks.
        assertEquals("", GlobleVar.getPrefString(RuntimeEnvironment.getApplication(), "sid", ""));
        assertEquals("", users().getSid());
        assertFalse(EMChatManager.getInstance().isConnected());
    }

    /** From the user centre screen (UserCenterActivity): switch account opens the account list, log out signs out. */
    @Test
    public void userCentreScreenSwitchesAccountAndLogsOut() throws Exception {
        registerOnServer("screen_user", "pw6666");
        signIn("screen_user", "pw6666");
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitUntil("profile", () -> ((TextView) centre.findViewById(R.id.player_username)).getText().length() > 0);
        ViewPager pager = (ViewPager) centre.findViewById(R.id.center_notepager);
        tapGridItem(centre, pager, R.string.user_delete);
        assertEquals(AccountChangeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // On this screen, logging out also finishes the activity.
        tapGridItem(centre, pager, R.string.user_logout);
        assertEquals("", users().getSid());
        assertTrue(centre.isFinishing());
    }

    /** From the user centre screen: "我的深度" lists the user's own depth notes. */
    @Test
    public void userCentreScreenListsMyDepthNotes() throws Exception {
        registerOnServer("deep_user", "pw3030");
        signIn("deep_user", "pw3030");
        // Title and content are URL-encoded as UTF-8 because the form carries Chinese text.
        post("xiume_group/post_add", "sid=" + users().getSid() + "&title=" + java.net.URLEncoder.encode("我的第一篇深度", "UTF-8")
                + "&content=" + java.net.URLEncoder.encode("正文内容足够长，超过二十个字，写在这里给大家看看。", "UTF-8"));
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitUntil("profile", () -> ((TextView) centre.findViewById(R.id.player_username)).getText().length() > 0);
        // usre_note_depth is the grid label for "我的深度", which opens AllDepthNoteActivity.
        tapGridItem(centre, (ViewPager) centre.findViewById(R.id.center_notepager), R.string.usre_note_depth);
        Intent mine = shadowOf(centre).getNextStartedActivity();
        assertEquals(AllDepthNoteActivity.class.getName(), mine.getComponent().getClassName());
        AllDepthNoteActivity all = Robolectric.buildActivity(AllDepthNoteActivity.class, mine).setup().get();
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper.
        final ListView notes = ((PullToRefreshListView) all.findViewById(R.id.pull_Refresh)).getRefreshableView();
        waitUntil("my depth note", () -> notes.getAdapter() != null && notes.getAdapter().getCount() > notes.getHeaderViewsCount() + notes.getFooterViewsCount());
    }
}
