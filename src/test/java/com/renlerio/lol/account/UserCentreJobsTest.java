/*
 * Drives the signed-in user centre's screens under Robolectric, against accounts registered on the
 * test server before each test. Each test signs in, either through the me tab's login form or
 * directly, then opens a screen by tapping the grid item or button the app itself uses. `tap` and
 * `started` take the recorded start intent, check its target class and build that activity from
 * the same intent, so the screen gets exactly the extras the app sent. Outcomes are checked in the
 * views and also by posting to server endpoints with the session's sid. Asynchronous server work
 * is awaited with `waitUntil` on a named condition before anything is asserted.
 */
package com.renlerio.lol.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.global.CommentDataListFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.player.FriendsTrendsActivity;
import com.renlerio.lol.ui.player.MessageListFragment;
import com.renlerio.lol.ui.player.SearchUserActivity;
import com.renlerio.lol.ui.player.SocialBindActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.lol.ui.player.UserCenterFragment;
import com.renlerio.lol.ui.player.UserEditInfoActivity;
import com.renlerio.lol.ui.player.UserListFragment;
import com.renlerio.lol.ui.player.UserSlidingTabActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's screens, each opened the way the app opens it. */
public class UserCentreJobsTest extends AccountTestBase {

    /** Registers and signs in on the me tab; returns the main screen showing the user centre. */
    private static MainActivity centre(String name) throws Exception {
        // Every account made here shares the password "pw1234", which the login form is then
        // given.
        registerOnServer(name, "pw1234");
        final MainActivity main = openMeTab();
        type(main, R.id.et_lol_user_name, name);
        type(main, R.id.et_lol_password, "pw1234");
        main.findViewById(R.id.btn_login).performClick();
        // Sign-in finishes asynchronously, and the me tab only holds a UserCenterFragment once it
        // has. Returning before that would give the test the login form instead of the user
        // centre.
        waitUntil("user centre", () -> meTab(main) instanceof UserCenterFragment);
        return main;
    }

    /** Taps a grid item of the me tab and returns the screen it starts. */
    private static <T extends android.app.Activity> T tap(MainActivity main, int label, Class<T> screen) {
        // The label is a string resource id that names the grid cell on the user_pager pager.
        tapGridItem(main, (ViewPager) main.findViewById(R.id.user_pager), label);
        // getNextStartedActivity removes and returns the oldest recorded start. If the tap started
        // nothing it returns null, and the test stops at the next line.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible. Building it from
        // the captured intent keeps the extras the app put on it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Reads friend_list for a session and returns the array at friends.friend. Its length is the
     * friend count the tests wait on.
     */
    private static JSONArray friendsOf(String sid) throws Exception {
        return post("friend_list", "sid=" + sid).getJSONObject("friends").getJSONArray("friend");
    }

    /**
     * Same check-and-build as `tap`, but for a start made by any activity and not by a grid tap.
     */
    private static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The profile editor adds game accounts (each on the picked room's server), switches, removes them and saves. */
    @Test
    public void editProfileAddsAndRemovesAGameAccountAndSaves() throws Exception {
        // This test signs in directly and opens UserCenterActivity itself, so it uses the
        // center_notepager grid and not the me tab.
        registerOnServer("editor", "pw1234");
        signIn("editor", "pw1234");
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // An empty player_username means the profile has not arrived yet.
        waitUntil("profile", () -> ((TextView) centre.findViewById(R.id.player_username)).getText().length() > 0);
        tapGridItem(centre, (ViewPager) centre.findViewById(R.id.center_notepager), R.string.userinfo);
        final UserEditInfoActivity edit = started(centre, UserEditInfoActivity.class);
        // The server picker is ready only when the button is enabled and still shows its
        // placeholder text "选择服务器".
        waitUntil("server list", () -> edit.findViewById(R.id.select_server).isEnabled()
                && "选择服务器".contentEquals(((TextView) edit.findViewById(R.id.select_server)).getText()));
        edit.findViewById(R.id.select_server).performClick();
        // Runs the queued main-thread work so the dialog fragment's commit is done before it is
        // looked up by tag.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment)
                edit.getSupportFragmentManager().findFragmentByTag("serverDialog");
        ListView servers = (ListView) d.getView().findViewById(R.id.mPullRefreshListView);
        // Picks the first server in the dialog. The account label checked below starts with "电信一",
        // the name it shows for that entry.
        servers.performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        type(edit, R.id.user_nick_name, "PentaKill");
        // Adds a game account named by the nick field's text on the chosen server. The spinner
        // then lists one entry.
        edit.findViewById(R.id.add_game_account).performClick();
        final Spinner accounts = (Spinner) edit.findViewById(R.id.select_account);
        waitUntil("game account listed", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        assertEquals("添加成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // An entry's string is the server name, a tab, then the nickname.
        assertEquals("电信一\tPentaKill", accounts.getAdapter().getItem(0).toString());
        type(edit, R.id.user_nick_name, "TripleKill");
        edit.findViewById(R.id.add_game_account).performClick();
        waitUntil("second game account listed", () -> accounts.getAdapter().getCount() == 2);
        // Selecting 0 first and letting the looper run means the later selection of 1 is an actual
        // change. The "已切换" toast is awaited only after that.
        accounts.setSelection(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        accounts.setSelection(1); // made the current account
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        waitUntil("switched", () -> "已切换".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Deletes the account that is current at this point.
        edit.findViewById(R.id.delete_game_account).performClick();
        // The sid lets the test ask the server directly how many game accounts remain.
        String sid = users().getSid();
        // the list reloads and selects the remaining account, which is removed in turn
        waitUntil("one game account removed", () -> post("game_account", "sid=" + sid).getJSONArray("game").length() == 1
                && "PentaKill".contentEquals(((TextView) edit.findViewById(R.id.user_nick_name)).getText()));
        // Deletes the one account left; the server's game array must then be empty.
        edit.findViewById(R.id.delete_game_account).performClick();
        waitUntil("game accounts removed", () -> post("game_account", "sid=" + sid).getJSONArray("game").length() == 0);
        // With no game accounts left, the typed nick "Quadra" is saved with btnSend. The editor
        // finishes once the save succeeds.
        type(edit, R.id.user_nick_name, "Quadra");
        edit.findViewById(R.id.btnSend).performClick();
        waitUntil("saved", edit::isFinishing);
        // onRefresh reloads the profile. The saved nick then shows on lolstats as "游戏ID:Quadra".
        centre.onRefresh();
        waitUntil("edited profile shown", () -> String.valueOf(((TextView) centre.findViewById(R.id.lolstats)).getText()).contains("游戏ID:Quadra"));
    }

    /** The me tab shows the profile and gold; holding the record button records a voice intro; on release it is sent and the user's info holds it. */
    @Test
    public void voiceIntroIsRecordedAndSaved() throws Exception {
        // A freshly registered account, so its gold text starts with "我的金币:0".
        MainActivity main = centre("voice_51");
        android.view.View tab = meTab(main).getView();
        waitUntil("the profile and gold", () -> "voice_51".contentEquals(((TextView) tab.findViewById(R.id.user_name_text)).getText())
                && ((TextView) tab.findViewById(R.id.user_money_text)).getText().toString().startsWith("我的金币:0"));
        android.view.View record = meTab(main).getView().findViewById(R.id.record_voice);
        // Arguments are down time 0, event time 0, ACTION_DOWN, x 1, y 1, meta state 0. This
        // presses the record button and keeps it held.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the main looper's clock 5 seconds on while the button stays pressed, so a
        // recording of some length can build up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        waitUntil("voice recorded", () -> {
            // The recording lands as an .mp3 in the external cache dir. The test needs exactly one
            // such file, and it must not be empty.
            java.io.File[] recorded = main.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
            return recorded.length == 1 && recorded[0].length() > 0;
        });
        // Releasing the button is what sends the recording.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        String sid = users().getSid();
        // Once uploaded, the sound field of user_info names an .mp3.
        waitUntil("voice intro saved", () -> post("user_info", "sid=" + sid).getString("sound").endsWith(".mp3"));
    }

    /**
     * Binds a QQ account on the social bind screen, checks the bound row's nickname, then unbinds
     * it through the confirmation dialog.
     */
    @Test
    public void bindAndUnbindQq() throws Exception {
        MainActivity main = centre("binder");
        // The grid cell labelled user_friend_status opens SocialBindActivity.
        final SocialBindActivity bind = tap(main, R.string.user_friend_status, SocialBindActivity.class);
        final ListView list = (ListView) bind.findViewById(android.R.id.list);
        waitUntil("binding list", () -> list.getAdapter() != null);
        // These properties are set only around the bind click and cleared in `finally`, so they
        // never carry over into other tests. The row checked below shows the userName given here.
        System.setProperty("sharesdk.QZone.userId", "qq-openid-53");
        System.setProperty("sharesdk.QZone.userName", "QQ Binder");
        try {
            bind.findViewById(R.id.view_empty_btn_action).performClick();
            // Data rows are the adapter count minus the header and footer views. Exactly one means
            // one bound account.
            waitUntil("qq bound", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        } finally {
            System.clearProperty("sharesdk.QZone.userId");
            System.clearProperty("sharesdk.QZone.userName");
        }
        // Position getHeaderViewsCount() is the first data row, the one just after the headers.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("QQ Binder", ((TextView) row.findViewById(R.id.qqNickNameView)).getText().toString());
        ((android.widget.CompoundButton) row.findViewById(R.id.qqChecked)).setChecked(false);
        // Unchecking qqChecked raises this dialog.
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The test then expects an empty auth list, so here the negative button is the one that
        // goes ahead with the unbind.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        String sid = users().getSid();
        waitUntil("qq unbound", () -> post("user_auth_list", "sid=" + sid).getJSONArray("auth").length() == 0);
    }

    /** The search list's popup reads what its items do and adds a friend; a row's avatar opens the space, its add button adds. */
    @Test
    public void findAUserAndAddAsFriend() throws Exception {
        // Both names start with "findme", so the search below finds exactly these two rows.
        registerOnServer("findme_55", "pw1234");
        registerOnServer("findme_55b", "pw1234");
        MainActivity main = centre("seeker");
        // The user_travels cell opens the tabbed user screen. Its left title button opens the
        // search.
        UserSlidingTabActivity tabs = tap(main, R.string.user_travels, UserSlidingTabActivity.class);
        tabs.findViewById(R.id.show_title).findViewById(R.id.show_title_left).performClick();
        final SearchUserActivity search = started(tabs, SearchUserActivity.class);
        type(search, R.id.edit_name, "findme");
        search.findViewById(R.id.btn_search).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        final Fragment f = search.getSupportFragmentManager().findFragmentById(R.id.framelayout_holder);
        assertTrue(f instanceof UserListFragment);
        final ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        // The search has finished once there are exactly two data rows besides the headers and
        // footers.
        waitUntil("found", () -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
        int pos = list.getHeaderViewsCount();
        // Clicking the first found row opens the list's popup menu.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // The popup is read from UserListFragment's private field "popup" by reflection. Renaming
        // that field breaks this test.
        java.lang.reflect.Field popup = UserListFragment.class.getDeclaredField("popup");
        popup.setAccessible(true);
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.widget.PopupWindow) popup.get(f)).getContentView();
        // Child 0 adds the user as a friend ("加好友"), and child 1 views their profile ("查看资料").
        assertEquals("加好友", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("查看资料", ((TextView) items.getChildAt(1)).getText().toString());
        // The toast count is taken before the two adds, so the end of the test can wait for both
        // answers.
        final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        items.getChildAt(0).performClick();
        String sid = users().getSid();
        waitUntil("friend added", () -> friendsOf(sid).length() == 1);

        // The second found row: its avatar and add button are checked here, separately from the
        // popup.
        android.view.View row = list.getAdapter().getView(pos + 1, null, list);
        row.findViewById(R.id.media_chat_head).performClick();
        // Only the start of UserSpaceActivity is checked; that activity is not built.
        assertEquals(UserSpaceActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.key_add).performClick();
        waitUntil("second friend added", () -> friendsOf(sid).length() == 2);
        waitUntil("both answers shown", () -> org.robolectric.shadows.ShadowToast.shownToastCount() >= toasts + 2); // none left in flight for the next test
    }

    /**
     * Visits another user's space by uid and follows them with the header's button.
     */
    @Test
    public void followFromAnotherUsersSpace() throws Exception {
        // registerOnServer returns the new account's uid, which UserSpaceActivity takes as its
        // "uid" extra.
        String other = registerOnServer("spaced_56", "pw1234");
        registerOnServer("visitor_56", "pw1234");
        signIn("visitor_56", "pw1234");
        final UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", other)).setup().get();
        // The follow button sits in the first view of the HeaderGridView's adapter, which is its
        // header.
        final android.view.View header = ((com.lib.support.android.HeaderGridView) space.findViewById(R.id.grid)).getAdapter()
                .getView(0, null, null);
        // The button reads "关注" once the other user's space has loaded.
        waitUntil("space shown", () -> "关注".contentEquals(((TextView) header.findViewById(R.id.button_friend)).getText()));
        header.findViewById(R.id.button_friend).performClick();
        String sid = users().getSid();
        waitUntil("followed", () -> friendsOf(sid).length() == 1);
    }

    /**
     * A friend's posted note shows in the friends' trends list, and tapping it opens the note's
     * detail screen.
     */
    @Test
    public void friendsActivityListsAFriendsNote() throws Exception {
        String friend = registerOnServer("poster_57", "pw1234");
        // Logs the poster in directly, to get a sid for posting the note.
        String fsid = post("login", "username=poster_57&password=pw1234").getString("sid");
        // '+' encodes a space in form data, so the note's content is "first blood".
        post("tougao", "sid=" + fsid + "&content=first+blood&cid=1");
        MainActivity main = centre("watcher_57");
        // The friendship is made on the server, without the UI.
        post("friend_add", "sid=" + users().getSid() + "&friend=" + friend);
        // The user_friends_status cell opens FriendsTrendsActivity, which holds its list in a
        // fragment tagged "friend_trends".
        FriendsTrendsActivity trends = tap(main, R.string.user_friends_status, FriendsTrendsActivity.class);
        Fragment f = trends.getSupportFragmentManager().findFragmentByTag("friend_trends");
        assertTrue(f instanceof CommentDataListFragment);
        final ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        waitUntil("friend's note", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        assertTrue(texts(list.getAdapter().getView(row, null, list)).contains("first blood"));
        // Clicking the note row starts XiuDetailsActivity with the note's id in the "fid" extra.
        list.performItemClick(null, row, 0);
        Intent note = shadowOf(trends).getNextStartedActivity();
        assertEquals(com.renlerio.lol.ui.xiu.XiuDetailsActivity.class.getName(), note.getComponent().getClassName());
        // Fetches that fid from the server to show the intent points at the posted note.
        assertTrue(post("forum_detail/" + note.getStringExtra("fid"), "").getString("content").equals("first blood"));
    }

    /**
     * Collects the text of every TextView in a view tree, depth first, each followed by a newline.
     * A TextView that is also a ViewGroup gives its own text and then its children's. For example,
     * a row with TextViews "a" and "b" gives "a\nb\n".
     */
    private static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * An incoming chat, once its chat screen has been opened, shows as one named row in the
     * message list tab.
     */
    @Test
    public void messagesListShowsAChat() throws Exception {
        String from = registerOnServer("chatter_58", "pw1234");
        MainActivity main = centre("reader_58");
        // Chat ids are the server uid prefixed with "xs"; idling runs the delivery's main-thread
        // work.
        EMChatManager.deliverMessage(RuntimeEnvironment.getApplication(), "xs" + from, "gg wp");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the reader opens the chat from the other's space ("chat" entry): the chat screen stores the name
        started(Robolectric.buildActivity(com.renlerio.lol.ui.player.ChatActivity.class, new Intent()
                .putExtra("uid", from).putExtra("username", "chatter_58")).setup().get(), com.renlerio.lol.ui.easemob.EaseChatActivity.class);
        // The user_h3 cell opens the tabbed screen. It can hold several fragments, so the resumed
        // MessageListFragment is the one picked.
        UserSlidingTabActivity tabs = tap(main, R.string.user_h3, UserSlidingTabActivity.class);
        Fragment f = null;
        for (Fragment x : tabs.getSupportFragmentManager().getFragments())
            if (x instanceof MessageListFragment && x.isResumed()) { f = x; break; }
        assertTrue(f != null);
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        // Exactly one conversation row besides the headers and footers.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.chat_list_item_name);
        // The row shows the username that the chat screen was given in its "username" extra.
        assertEquals("chatter_58", name.getText().toString());
    }
}
