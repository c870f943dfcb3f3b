/*
 * Covers chat rules seen from the main screen: the unread badge counts delivered messages and
 * clears once they are read; turning off the message switch on the more screen stops the
 * new-message sound; and a dropped connection signs the user out of chat until the dialog's
 * positive button logs back in. Each test signs in through ChatSteps, starts MainActivity so chat
 * is logged in, then delivers messages or drops the connection and idles the main looper before
 * checking. Sound is measured through the `sounds` counter, which counts media players created.
 */
package com.renlerio.lol.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.player.MessageListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under jobs 67-69: unread counting, the message switch, forced offline. */
public class ChatRulesTest extends ChatSteps {

    @Test
    public void unreadRisesAndClearsOnReading() throws Exception {
        signIn("reader");
        String friend = account("sender").getString("uid");
        ActivityController<MainActivity> c = startMain();
        MainActivity main = c.get();
        deliver("xs" + friend, "one");
        deliver("xs" + friend, "two");
        // Two deliveries from one sender put "2" on the avatar's badge.
        assertEquals("2", main.<android.widget.TextView>findViewById(R.id.tv_usermainmsg).getText().toString());

        // with unread messages the avatar opens the message list; its row opens the chat
        main.findViewById(R.id.iv_usermainicon).performClick();
        idleMain();
        // The message list is shown in the l_menu container.
        MessageListFragment messages = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.l_menu);
        ListView list = messages.listView;
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("xs" + friend, chat.getStringExtra("userId"));
        EaseChatActivity screen = Robolectric.buildActivity(EaseChatActivity.class, chat).setup().get();
        // The chat screen lists both delivered messages.
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_view_chat)).getAdapter().getCount());

        c.pause().resume(); // back on the main screen
        // Resuming the main screen after the chat was read leaves no unread messages, and hides
        // the badge.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_usermainmsg).getVisibility());
    }

    @Test
    public void messageSwitchOffSilencesSound() throws Exception {
        signIn("quiet");
        String friend = account("noisy").getString("uid");
        MainActivity main = startMain().get();
        // btn_bmp opens MoreActivity, which holds the message sound switch setting_voice.
        main.findViewById(R.id.btn_bmp).performClick();
        idleMain();
        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        more.get().<CompoundButton>findViewById(R.id.setting_voice).performClick();
        // The more screen is torn down before the delivery, so only the main screen takes part.
        more.pause().stop().destroy();

        deliver("xs" + friend, "hello?");
        assertEquals("1", main.<android.widget.TextView>findViewById(R.id.tv_usermainmsg).getText().toString());
        // `sounds` counts the media players created, through the create listener set in ChatSteps.
        // Zero means no sound player was made for the message.
        assertEquals(0, sounds);
    }

    @Test
    public void forcedOfflineLogsOutOfChatUntilRelogin() throws Exception {
        signIn("twice");
        MainActivity main = startMain().get();
        // The current chat user is recorded so the relogin can be shown to restore the same user.
        String me = EMChatManager.getInstance().getCurrentUser();
        // The argument is the error code passed along with the dropped connection.
        EMChatManager.dropConnection(-1014);
        idleMain();
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(EMChatManager.getInstance().isConnected());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the dialog raised by the drop logs back into chat.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
        assertTrue(EMChatManager.getInstance().isConnected());
        assertEquals(me, EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * Runs every task currently due on the main looper, without moving its clock forward.
     */
    private static void idleMain() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
