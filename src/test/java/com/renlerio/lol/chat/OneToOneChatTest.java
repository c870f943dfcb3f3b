/*
 * Walks the one-to-one chat path. It signs in, starts the main screen so chat is connected, and
 * builds the intent a friend entry sends to ChatActivity. It then follows the intent ChatActivity
 * forwards to EaseChatActivity, where it types and sends a text. The sent text is checked twice:
 * in the list adapter's first row and in the stored conversation keyed by "xs" plus the friend's
 * uid.
 */
package com.renlerio.lol.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.player.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's "chat" entry -> ChatActivity -> EaseChatActivity; a sent text shows and is kept. */
public class OneToOneChatTest extends ChatSteps {

    @Test
    public void sendsTextToFriend() throws Exception {
        signIn("talker");
        String friend = account("friend").getString("uid");
        startMain(); // logs into chat
        // The send further down needs a live connection, so a failed chat login fails the test
        // here, before any screen is built.
        assertTrue(EMChatManager.getInstance().isConnected());

        // the intent UserFriendsActivity's popup entry 0 builds
        Intent open = new Intent().setClassName("com.renlerio.lol", ChatActivity.class.getName());
        open.putExtra("uid", friend).putExtra("username", "Friend").putExtra("title", "Friend");
        ChatActivity forward = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Intent chat = shadowOf(forward).getNextStartedActivity();
        assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
        // ChatActivity only forwards: it starts EaseChatActivity and finishes itself, so the next
        // screen is built from the captured intent.
        assertTrue(forward.isFinishing());

        EaseChatActivity screen = Robolectric.buildActivity(EaseChatActivity.class, chat).setup().get();
        screen.<EditText>findViewById(R.id.et_multisms_content).setText("gank mid?");
        screen.findViewById(R.id.btn_multisms_send).performClick();
        // An emptied input box is the cue that the send was taken; polling covers work the send
        // may finish after the click returns.
        waitUntil("sent", () -> screen.<EditText>findViewById(R.id.et_multisms_content).getText().length() == 0);

        ListView list = screen.findViewById(R.id.list_view_chat);
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as the convertView makes the adapter inflate a fresh row for position 0.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("gank mid?", row.getText().toString());
        // With exactly one row shown, the first stored message in the conversation is the one just
        // sent.
        List<EMMessage> kept = EMChatManager.getInstance().getConversation("xs" + friend).getAllMessages();
        assertEquals("gank mid?", ((TextMessageBody) kept.get(0).getBody()).getMessage());
    }
}
