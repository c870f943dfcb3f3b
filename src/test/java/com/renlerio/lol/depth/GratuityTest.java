/*
 * Tips a depth note twice from the tip dialog. The first tap comes with no gold: the app must open
 * PayActivity, and the server's shangnum stays 0. After the test server grants 1000 gold, the same
 * first option must count the tip and close the dialog, with no further screen started. The option
 * list found once is reused for both taps.
 */
package com.renlerio.lol.depth;

import android.content.Intent;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.notedepth.GratuityDialogFragment;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.player.PayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tipping a depth note is refused (pay page) while unpaid and goes through once gold is bought. */
public class GratuityTest extends UserTestBase {

    @Test
    public void tipRefusedUnpaidThenPaid() throws Exception {
        String subject = "赏" + System.nanoTime();
        final int id = DepthBrowseTest.postDepth(subject);
        int me = signIn("tipper");
        final XSNoteDepthDetailActivity a = DepthDetailTest.openNote(id, subject);

        a.findViewById(R.id.gratuity_IBtn).performClick();
        // The dialog, its view and its option adapter appear only after the click has been
        // handled, so all three are polled before an option is tapped.
        waitFor("the tip options", () -> {
            GratuityDialogFragment d = (GratuityDialogFragment) a.getSupportFragmentManager().findFragmentByTag("gratuity");
            return d != null && d.getView() != null
                    && ((ListView) d.getView().findViewById(R.id.lv_gratuity_value)).getAdapter() != null;
        });
        final GratuityDialogFragment d = (GratuityDialogFragment) a.getSupportFragmentManager().findFragmentByTag("gratuity");
        final ListView options = (ListView) d.getView().findViewById(R.id.lv_gratuity_value);
        options.performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        waitFor("the pay page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").startsWith("http://x.appsite.example/pay/"));
        assertEquals(0, call(SDK + "xiume_group/post_view?postid=" + id, null).getInt("shangnum"));

        server.addGold(me, 1000);
        // The same option list is tapped again, now with 1000 gold on the account.
        options.performItemClick(null, 0, 0);
        waitFor("the tip counted", () -> call(SDK + "xiume_group/post_view?postid=" + id, null).getInt("shangnum") == 1);
        waitFor("the dialog closed", () -> a.getSupportFragmentManager().findFragmentByTag("gratuity") == null);
        // The pay intent was already taken off the queue, so any intent now would be a screen
        // started by the paid tip.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
