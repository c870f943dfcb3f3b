/*
 * Drives the main screen through two chat events, in this order: sign in, start MainActivity,
 * deliver one message from another account, then drop the chat connection. The badge text and the
 * sound counter are read after the message. The latest dialog is read after the disconnect.
 */
package com.renlerio.lol.chat;

import android.app.AlertDialog;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message arriving on the main screen shows the badge and sounds; a login elsewhere shows the offline dialog. */
public class MainScreenChatTest extends ChatSteps {

    @Test
    public void badgeSoundAndOfflineDialog() throws Exception {
        signIn("watcher");
        String friend = account("pinger").getString("uid");
        MainActivity main = startMain().get();

        // The conversation id is the friend's uid prefixed with "xs", the same form
        // OneToOneChatTest reads the stored conversation under.
        deliver("xs" + friend, "online?");
        TextView badge = main.findViewById(R.id.tv_usermainmsg);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
        // One delivered message is expected to raise the shared sounds counter from 0 to exactly
        // 1.
        assertEquals(1, sounds);

        // The code -1014 is passed as given; the test relies only on it leading to the offline
        // dialog.
        EMChatManager.dropConnection(-1014);
        // Idling the main looper runs whatever the disconnect posted there before the latest
        // dialog is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
    }
}
