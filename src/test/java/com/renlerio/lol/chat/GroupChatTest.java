/*
 * Follows a fight from sign-up to group chat. A leader posts a two-person fight and a second
 * account signs up for it. The leader accepts the applicant from FightMembersActivity's popup,
 * then its right title button opens EaseChatActivity on the fight's group, whose id is "fight"
 * plus the fight id. After a text is sent there, chat is logged out and back in as the mate by
 * switching UserManager's uid. The test checks that the mate's conversation has one unread
 * message.
 */
package com.renlerio.lol.chat;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.xiu.FightMembersActivity;
import com.renlerio.support.view.FightMemberView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A fight's members screen -> 同意 on the applicant -> "讨论" -> the fight's group chat (the server's); a sent text reaches the accepted mate. */
public class GroupChatTest extends ChatSteps {

    @Test
    public void leaderTalksInFightGroup() throws Exception {
        String leader = signIn("leader");
        String sid = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid();
        JSONObject mate = account("mate");
        // tougao with fighter_num=2 creates a fight for two; its id names the group.
        String fight = post("tougao", "sid=" + sid + "&content=duo&fighter_money=0&fighter_num=2").getString("id");
        // The mate signs up with its own sid, so it shows in the members list as an applicant.
        post("fighter_signup", "sid=" + mate.getString("sid") + "&id=" + fight);
        startMain();

        // the intent FightInfoView's "members" button builds
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FightMembersActivity.class)
                .putExtra("fight_id", fight).putExtra("fight_statue", 0).putExtra("team_leader_uid", leader);
        FightMembersActivity members = Robolectric.buildActivity(FightMembersActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) members.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        // Both the group made for the fight and the applicant's row must exist before the row is
        // clicked.
        waitUntil("the group and the applicant loaded", () -> EMGroupManager.getInstance().getGroup("fight" + fight) != null
                && list.getChildAt(row) instanceof FightMemberView);
        // The click passes the row view, position and item id, as a real tap would. It opens the
        // popup whose first child is clicked next.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick(); // 同意
        // The signlist's first member reaching status 1 means the server took the acceptance.
        waitUntil("accepted", () -> post("fighter_signlist/" + fight + "/1", "").getJSONArray("members").getJSONObject(0).getInt("status") == 1);
        members.layout.righButton.performClick(); // 讨论
        // peek does not remove the intent, so getNextStartedActivity below still returns it.
        waitUntil("the group chat opens", () -> shadowOf(members).peekNextStartedActivity() != null);
        Intent chat = shadowOf(members).getNextStartedActivity();
        assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());

        EaseChatActivity screen = Robolectric.buildActivity(EaseChatActivity.class, chat).setup().get();
        screen.<EditText>findViewById(R.id.et_multisms_content).setText("all in bot");
        screen.findViewById(R.id.btn_multisms_send).performClick();
        // The message list shows the sent text once the send has gone through.
        waitUntil("sent", () -> ((ListView) screen.findViewById(R.id.list_view_chat)).getAdapter().getCount() == 1);
        assertEquals(1, EMChatManager.getInstance().getAllConversations().get("fight" + fight).getMsgCount());
        EMChatManager.getInstance().logout(); // the mate signs in to chat with the chat account the server made at register
        // loginChat signs in to chat as whatever uid UserManager holds, so setting the mate's uid
        // first makes it log in as the mate.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).uid = mate.getString("uid");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).loginChat();
        assertEquals(1, EMChatManager.getInstance().getAllConversations().get("fight" + fight).getUnreadMsgCount());

    }
}
