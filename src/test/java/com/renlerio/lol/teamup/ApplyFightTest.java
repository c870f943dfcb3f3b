/*
 * End-to-end Robolectric test of joining a fight from its card in the note feed. An owner posts a
 * fight note, and a second user with a trade password and 50 gold opens the fight tab and taps the
 * card's apply button. In the apply form the user enters a reason and a 10 deposit and agrees to
 * the terms. Submitting starts SetPasswordActivity, and the test passes that screen's result back
 * to the apply screen itself. Server queries then confirm that the gold dropped to 40 and that
 * exactly one sign-up is listed.
 */
package com.renlerio.lol.teamup;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.notes.NoteTestBase;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.support.slidingtab.SlidingTabs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Joining a fight from its card in the note feed, with a deposit, behind the trade password. */
public class ApplyFightTest extends NoteTestBase {

    @Test
    public void joinsOnlyWithTheRightTradePassword() throws Exception {
        String owner = register("owner").getString("sid");
        // The extra parameters make the note a fight for two members, with no entry money and no
        // insurance.
        String fight = postNote(owner, "fight tonight", "&fighter_fightermember=2&fighter_money=0&fighter_insurance=0");
        JSONObject me = signIn("joiner");
        String sid = me.getString("sid");
        call("consume_set_secret", "sid=" + sid + "&secret=135790");
        // The joiner gets trade password 135790 and 50 gold, so a 10 deposit should leave 40.
        server.addGold(me.getInt("uid"), 50);

        // the note feed's fight tab: the task card's apply button
        XiuActivity xiu = openXiu();
        ((SlidingTabs) xiu.findViewById(R.id.sliding_tab)).getTabView(6).performClick();
        ListView list = ((PullToRefreshListView) xiu.findViewById(R.id.list_xiu)).getRefreshableView();
        // The card can appear before its apply button does, so both are polled.
        waitUntil("the task's card", () -> shownRow(list, "fight tonight") != null && shownRow(list, "fight tonight").findViewById(R.id.fight_info_apply_btn) != null);
        shownRow(list, "fight tonight").findViewById(R.id.fight_info_apply_btn).performClick();
        final ApplyActivity a = next(xiu, ApplyActivity.class);
        assertEquals(fight, a.getIntent().getStringExtra("fightId"));
        a.<EditText>findViewById(R.id.apply_reason_edt).setText("I play support");
        a.<EditText>findViewById(R.id.apply_deposit_edt).setText("10");
        a.<CheckBox>findViewById(R.id.apply_agree_checkbox).setChecked(true);
        final Intent[] started = new Intent[1];
        // Submit is tapped again on each poll, because the first taps may start nothing; the wait
        // ends once SetPasswordActivity is started.
        waitUntil("the trade password asked", () -> {
            a.findViewById(R.id.apply_submit_btn).performClick();
            started[0] = shadowOf(a).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().endsWith("SetPasswordActivity");
        });
        // The deposit typed in the form is passed on as the moneyNum extra.
        assertEquals(10, started[0].getIntExtra("moneyNum", 0));

        SetPasswordActivity p = Robolectric.buildActivity(SetPasswordActivity.class, started[0]).setup().get();
        p.<EditText>findViewById(R.id.p_first).setText("000000");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife's debounce of the last tap ends
        p.findViewById(R.id.confirm_btn).performClick();
        waitUntil("wrong password refused", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows an error toast and keeps the password screen open.
        assertFalse(p.isFinishing());
        p.<EditText>findViewById(R.id.p_first).setText("135790");
        p.findViewById(R.id.confirm_btn).performClick();
        waitUntil("password accepted", p::isFinishing);

        // The two screens were built separately, so the password screen's result does not reach
        // the apply screen by itself; it is delivered here by hand.
        shadowOf(a).receiveResult(started[0], Activity.RESULT_OK, shadowOf(p).getResultIntent());
        waitUntil("signed up", a::isFinishing);
        // 50 gold minus the 10 deposit leaves 40.
        assertEquals(40, call("user_info?sid=" + sid, null).getInt("jinbi"));
        assertEquals(1, call("forum_fighter_signup_forum/1?sid=" + sid, null).getJSONArray("forum").length());
    }
}
