/*
 * Checks ChatListActivity with one conversation made by a delivered message: the row shows the
 * message text, and tapping it opens EaseChatActivity with the "xs" chat id. In edit mode a long
 * press deletes the row. The sign-in, the friend account and message delivery come from ChatSteps.
 * startMain runs first so the main screen has logged the user into chat. The delete is confirmed
 * by the server's "删除成功" toast.
 */
package com.renlerio.lol.chat;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.player.ChatListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old conversation list shows the chats, opens one, and deletes in edit mode. */
public class ChatListTest extends ChatSteps {

    @Test
    public void listsOpensAndDeletes() throws Exception {
        signIn("lister");
        String friend = account("chatty").getString("uid");
        startMain();
        deliver("xs" + friend, "see you");

        ChatListActivity screen = Robolectric.buildActivity(ChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)).setup().get();
        ListView list = ((com.lib.support.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.chat_list_ptrlv)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        // Exactly one conversation row follows the headers.
        assertEquals(row + 1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(row, null, list)).contains("see you"));

        list.performItemClick(null, row, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("xs" + friend, chat.getStringExtra("userId"));

        screen.layout.righButton.performClick(); // 编辑
        // In edit mode a long press deletes the conversation. The toast arrives only after the
        // server answers, so it is awaited.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        waitUntil("the server's answer", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Unlike the user centre tests' version, a TextView gives only its own text and is not
     * searched further; ViewGroups are walked depth first.
     */
    private static String texts(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
