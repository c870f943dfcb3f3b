/*
 * Robolectric tests of a fight leader handling sign-ups on FightMembersActivity: accepting,
 * kicking, opening the fight's group chat, filing a complaint, and how progress dialogs end when
 * requests fail. open() sets up every test's starting point in a fixed order: the leader signs in
 * and posts a fight, an applicant signs up, the main screen starts and logs into chat, and the
 * members screen is reached through the fight card. row and act find the applicant's row and
 * choose a popup action by its label. until polls the main looper together with the server or the
 * chat group.
 */
package com.renlerio.lol.teamup;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.chat.ChatSteps;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.notes.NoteTestBase;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.global.PostActivity;
import com.renlerio.lol.ui.xiu.FightMembersActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.support.slidingtab.SlidingTabs;
import com.renlerio.support.view.FightMemberView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A fight's sign-ups on FightMembersActivity, opened from the task card; the leader accepts and kicks, opens the group chat, complains. */
public class FightMembersTest extends ChatSteps {

    /**
     * Set by open and read by row, inGroup and the assertions, so each test must call open first.
     */
    private String leader, fight, applicant, applicantName;

    /** The signed-in leader's fight (started or not) with one applicant, its members screen opened from the task card in the note feed. */
    private FightMembersActivity open(boolean started) throws Exception {
        leader = signIn("lead");
        String sid = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid();
        String content = "duo of " + leader;
        // With started, the fight runs from a past time to a far future one, so it is under way;
        // the members screen should then get fight_statue 1 instead of 0.
        fight = post("tougao", "sid=" + sid + "&content=" + content + "&fighter_money=0&fighter_fightermember=2"
                + (started ? "&fighter_fighterstart=2020-01-01+10:00&fighter_fighterend=2099-01-01+10:00" : "")).getString("id");
        JSONObject ap = account("ap");
        applicant = ap.getString("uid");
        applicantName = ap.getString("username");
        post("fighter_signup", "sid=" + ap.getString("sid") + "&id=" + fight);
        MainActivity main = startMain().get(); // chat log-in
        main.findViewById(R.id.btn_xxs).performClick();
        XiuActivity xiu = Robolectric.buildActivity(XiuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SlidingTabs) xiu.findViewById(R.id.sliding_tab)).getTabView(6).performClick();
        ListView tasks = ((PullToRefreshListView) xiu.findViewById(R.id.list_xiu)).getRefreshableView();
        // The card must show the one-applicant count before its members button is used, so the
        // sign-up is known to have loaded.
        until("the task's card", () -> NoteTestBase.shownRow(tasks, content) != null
                && NoteTestBase.shows(NoteTestBase.shownRow(tasks, content), "已有1名玩家申请"));
        NoteTestBase.shownRow(tasks, content).findViewById(R.id.fight_info_members_btn).performClick();
        Intent open = shadowOf(xiu).getNextStartedActivity();
        // fight_statue is 1 for a started fight and 0 otherwise; -1 would mean the extra was
        // missing.
        assertEquals(started ? 1 : 0, open.getIntExtra("fight_statue", -1));
        FightMembersActivity a = Robolectric.buildActivity(FightMembersActivity.class, open).setup().get();
        until("the sign-up listed", () -> row(a) != null);
        return a;
    }

    /**
     * Searches only the list's current child views, so it finds the applicant only while that row
     * is laid out; null means no such row is shown.
     */
    private View row(FightMembersActivity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof FightMemberView && applicantName.equals(((FightMemberView) v).nameView.getText().toString())) return v;
        }
        return null;
    }

    /** Taps the applicant's row and one action of the popup it shows. */
    private void act(FightMembersActivity a, String action) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = row(a);
        // The row's adapter position and item id are passed, so the click handler gets the same
        // values a tap would.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        // The popup's children are read as TextViews, one per action, and each child whose text
        // matches the label is clicked.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++)
            if (action.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
    }

    /** Whether the chat server's group of the fight holds the user's chat name. */
    private boolean inGroup(String uid) throws Exception {
        // The group is fetched from the chat server on each call, so membership reflects the
        // latest accept or kick; a member's chat name is xs followed by the uid.
        return EMGroupManager.getInstance().getGroupFromServer("fight" + fight).getMembers().contains("xs" + uid);
    }

    /**
     * Up to 300 rounds, each advancing the main looper by 50 ms and then sleeping 20 ms, for at
     * most 15 s of looper time and 6 s of sleep; a null answer counts as not yet.
     */
    private static void until(String what, Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(c.call())) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    @Test
    public void leaderAcceptsTalksAndComplains() throws Exception {
        FightMembersActivity a = open(true);
        act(a, "同意");
        // A status of 1 on the first member of the sign-up list means the applicant was accepted.
        until("accepted at the server", () -> post("fighter_signlist/" + fight + "/1", "").getJSONArray("members").getJSONObject(0).getInt("status") == 1);
        // The sign-up id is read now so the complaint sent below can be matched to it.
        String signId = post("fighter_signlist/" + fight + "/1", "").getJSONArray("members").getJSONObject(0).getString("id");

        a.layout.righButton.performClick(); // 讨论
        until("the group chat", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat extra must name the fight's group as a quoted string made of fight and the
        // fight id.
        assertTrue(chat.getStringExtra("chat_group_info").contains("\"fight" + fight + "\""));

        act(a, "投诉");
        Intent complain = shadowOf(a).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals("TS", complain.getStringExtra("type"));
        PostActivity p = Robolectric.buildActivity(PostActivity.class, complain).setup().get();
        p.<EditText>findViewById(R.id.post_content).setText("left before the game started");
        p.findViewById(R.id.title_bar_right).performClick();
        until("the complaint sent", p::isFinishing);
        // The last complaint the server received must carry this sign-up's id and the typed
        // reason.
        Map<String, Object> c = server.complaints().get(server.complaints().size() - 1);
        assertEquals(signId, c.get("signid"));
        assertEquals("left before the game started", c.get("reason"));
    }

    @Test
    public void acceptThenCancel() throws Exception {
        FightMembersActivity a = open(false);
        act(a, "同意");
        until("accepted into the group", () -> inGroup(applicant));
        // An extra 100 ms of looper time lets the accept finish updating the screen before the
        // kick popup is opened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        act(a, "踢除");
        until("off the list on screen", () -> row(a) == null);
        // The kick must remove the sign-up at the server and the applicant from the chat group.
        assertEquals(0, post("fighter_signlist/" + fight + "/1", "").getJSONArray("members").length());
        assertFalse(inGroup(applicant));
    }

    /** With the network down, a failed approve, a failed kick and a failed member load each leave no dialog up. */
    @Test
    public void failedRequestsDismissTheirDialogs() throws Exception {
        FightMembersActivity a = open(false);
        // With the network down every request fails; the finally block starts the server again so
        // later tests can reach it.
        networkDown();
        try {
            act(a, "同意");
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // The approve request shows a progress dialog with this loading text.
            assertEquals("正在加载..", shadowOf((android.app.ProgressDialog) d).getMessage().toString());
            until("the approve dialog gone", () -> !d.isShowing());
            act(a, "踢除");
            // The approve's dialog object is shown again for the kick, so both actions use the
            // same progress dialog.
            assertTrue(d.isShowing());
            until("the kick dialog gone", () -> !d.isShowing());

            // A new members screen is built from the same intent so that its member load fails as
            // well.
            FightMembersActivity again = Robolectric.buildActivity(FightMembersActivity.class, a.getIntent()).setup().get();
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals("加载中...", shadowOf((android.app.ProgressDialog) loading).getMessage().toString());
            until("the loading dialog gone", () -> !loading.isShowing());
            // The failed load leaves no applicant row on the new screen.
            assertEquals(null, row(again));
        } finally {
            startServer();
        }
    }
}
