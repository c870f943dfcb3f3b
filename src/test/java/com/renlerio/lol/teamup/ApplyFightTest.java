package com.renlerio.lol.teamup;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renlerio.lol.R;
import com.renlerio.lol.notes.NoteTestBase;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.xiu.ApplyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: joining a fight with a deposit, behind the trade password. */
public class ApplyFightTest extends NoteTestBase {

    @Test
    public void joinsOnlyWithTheRightTradePassword() throws Exception {
        String owner = register("owner").getString("sid");
        String fight = postNote(owner, "fight tonight", "&fighter_fightermember=2&fighter_money=0&fighter_insurance=0");
        JSONObject me = signIn("joiner");
        String sid = me.getString("sid");
        call("consume_set_secret", "sid=" + sid + "&secret=135790");
        server.addGold(me.getInt("uid"), 50);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("fightId", fight);
        final ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        a.<EditText>findViewById(R.id.apply_reason_edt).setText("I play support");
        a.<EditText>findViewById(R.id.apply_deposit_edt).setText("10");
        a.<CheckBox>findViewById(R.id.apply_agree_checkbox).setChecked(true);
        final Intent[] started = new Intent[1];
        waitUntil("the trade password asked", () -> {
            a.findViewById(R.id.apply_submit_btn).performClick();
            started[0] = shadowOf(a).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().endsWith("SetPasswordActivity");
        });
        assertEquals(10, started[0].getIntExtra("moneyNum", 0));

        SetPasswordActivity p = Robolectric.buildActivity(SetPasswordActivity.class, started[0]).setup().get();
        p.<EditText>findViewById(R.id.p_first).setText("000000");
        p.findViewById(R.id.confirm_btn).performClick();
        waitUntil("wrong password refused", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
        p.<EditText>findViewById(R.id.p_first).setText("135790");
        p.findViewById(R.id.confirm_btn).performClick();
        waitUntil("password accepted", p::isFinishing);

        shadowOf(a).receiveResult(started[0], Activity.RESULT_OK, shadowOf(p).getResultIntent());
        waitUntil("signed up", a::isFinishing);
        assertEquals(40, call("user_info?sid=" + sid, null).getInt("jinbi"));
        assertEquals(1, call("forum_fighter_signup_forum/1?sid=" + sid, null).getJSONArray("forum").length());
    }
}
