/*
 * Drives the team-task flow under Robolectric. openMakeTeam builds TougaoActivity, picks the first
 * entry of its board dialog, and builds MakeTeamActivity from the intent that entry started for a
 * result. It then waits until the gold balance text appears. The tests fill the reward through
 * offer or type and check what the screen shows or asks next. The publishing test passes
 * SetPasswordActivity's result to MakeTeamActivity, and MakeTeamActivity's result to
 * TougaoActivity, by hand with receiveResult. It then reads the posted task and the new balance
 * back from the stub server.
 */
package com.renlerio.lol.teamup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.notes.NoteTestBase;
import com.renlerio.lol.ui.xiu.MakeTeamActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A team task with a gold bounty, from TougaoActivity's board dialog through MakeTeamActivity. */
public class MakeTeamTest extends NoteTestBase {

    /** Opens TougaoActivity, picks the bounty board and opens the task screen it asks for. */
    static Object[] openMakeTeam() throws Exception {
        TougaoActivity tougao = Robolectric.buildActivity(TougaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TougaoActivity.class)).setup().get();
        // Idling lets posted work run, so the board dialog is showing when getLatestAlertDialog
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first entry of the board dialog leads to MakeTeamActivity, as the assertion below
        // checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // getNextStartedActivityForResult consumes the recorded start. The same intent builds the
        // task screen, so its extras reach it.
        Intent i = shadowOf(tougao).getNextStartedActivityForResult().intent;
        assertEquals(MakeTeamActivity.class.getName(), i.getComponent().getClassName());
        final MakeTeamActivity team = Robolectric.buildActivity(MakeTeamActivity.class, i).setup().get();
        // The balance line fills in asynchronously. Polling for it means callers always start from
        // a screen that has loaded the user's gold.
        waitUntil("the gold balance", () -> team.<TextView>findViewById(R.id.xiu_maketeam_sum_gold).getText().toString().contains("当前可用金币"));
        // Both screens are returned because the publishing test needs TougaoActivity to receive
        // the task screen's result. The other tests use only index 1.
        return new Object[] {tougao, team};
    }

    /**
     * Focus is set on the view and on the shadow activity before the text changes. Code that asks
     * the activity for its focused view then finds this field.
     */
    static void type(MakeTeamActivity team, int id, String text) {
        EditText field = team.findViewById(id);
        field.requestFocus();
        shadowOf(team).setCurrentFocus(field); // Robolectric does not report the focused field itself
        field.setText(text);
    }

    /**
     * Fills the reward like type does, ticks the agreement box on every call, and presses next.
     * What follows (a dialog or the password screen) then depends on the amount and the account.
     */
    static void offer(MakeTeamActivity team, String gold) {
        EditText field = team.findViewById(R.id.xiu_maketeam_gold);
        field.requestFocus();
        shadowOf(team).setCurrentFocus(field); // Robolectric does not report the focused field itself
        field.setText(gold);
        team.<CheckBox>findViewById(R.id.xiu_maketeam_agree_check).setChecked(true);
        team.findViewById(R.id.xiu_maketeam_next).performClick();
        // ButterKnife's debounce flag is static: let its re-enable run before the next test clicks
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void lowGoldOffersBuyingOrEarning() throws Exception {
        // No gold is added for this account, unlike the publishing test. A reward of 10 gets the
        // two-entry dialog, and both labels are checked in order.
        signIn("poor");
        MakeTeamActivity team = (MakeTeamActivity) openMakeTeam()[1];
        offer(team, "10");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(Arrays.asList("购买金币", "赚积分"), Arrays.asList(shadowOf(d).getItems()));
    }

    @Test
    public void publishesTaskAfterTradePassword() throws Exception {
        // The sid from the sign-in answer authenticates every later server call, and the uid is
        // the account credited with 100 gold.
        JSONObject me = signIn("rich");
        String sid = me.getString("sid");
        // The trade password is set on the server before the screen opens. The password screen
        // later refuses any other value.
        call("consume_set_secret", "sid=" + sid + "&secret=246810");
        server.addGold(me.getInt("uid"), 100);
        Object[] screens = openMakeTeam();
        TougaoActivity tougao = (TougaoActivity) screens[0];
        MakeTeamActivity team = (MakeTeamActivity) screens[1];
        // Waiting for 100 makes sure the credited balance has loaded before the offer of 10 is
        // made.
        waitUntil("balance 100", () -> team.<TextView>findViewById(R.id.xiu_maketeam_sum_gold).getText().toString().contains("100"));
        offer(team, "10");
        final Intent[] started = new Intent[1];
        // Each getNextStartedActivity call consumes one entry, so the lambda keeps the intent it
        // read. The password screen is matched by class-name suffix.
        waitUntil("the trade password asked", () -> (started[0] = shadowOf(team).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().endsWith("SetPasswordActivity"));
        Intent pw = started[0];
        // Both extras default to 0, so a missing moneyNum or type fails these checks.
        assertEquals(10, pw.getIntExtra("moneyNum", 0));
        assertEquals(1, pw.getIntExtra("type", 0));

        ActivityController<com.renlerio.lol.ui.player.SetPasswordActivity> pc =
                Robolectric.buildActivity(com.renlerio.lol.ui.player.SetPasswordActivity.class, pw).setup();
        com.renlerio.lol.ui.player.SetPasswordActivity p = pc.get();
        // A wrong password comes first. The toast must report it and the screen must stay open, so
        // a refused password cannot end the flow.
        p.<EditText>findViewById(R.id.p_first).setText("111111");
        p.findViewById(R.id.confirm_btn).performClick();
        waitUntil("wrong password refused", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!p.isFinishing());
        p.<EditText>findViewById(R.id.p_first).setText("246810");
        p.findViewById(R.id.confirm_btn).performClick();
        waitUntil("password accepted", p::isFinishing);
        // The password screen's result is handed to the task screen with the same request intent.
        // The start-date dialog is read next.
        shadowOf(team).receiveResult(pw, Activity.RESULT_OK, shadowOf(p).getResultIntent());

        // start time, then end time, from the date dialogs
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after each positive button lets the dialog's listener finish before the end-date
        // field is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        team.findViewById(R.id.xiu_maketeam_endday).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        team.<EditText>findViewById(R.id.xiu_maketeam_demand).setText("duo queue tonight");
        // The final button must finish the task screen with a result for the board screen.
        team.findViewById(R.id.xiu_maketeam_gold_end).performClick();
        assertTrue(team.isFinishing());
        Intent teamIntent = new Intent(RuntimeEnvironment.getApplication(), MakeTeamActivity.class);
        // A new intent naming MakeTeamActivity is used because the request intent was consumed in
        // openMakeTeam and not kept.
        shadowOf(tougao).receiveResult(teamIntent, shadowOf(team).getResultCode(), shadowOf(team).getResultIntent());

        // The demand text must have been carried into the post's content field before posting.
        assertTrue(tougao.<EditText>findViewById(R.id.et_content).getText().toString().contains("duo queue tonight"));
        tougao.findViewById(R.id.btn_fabu).performClick();
        waitUntil("the task posted", tougao::isFinishing);
        // The first entry on page 1 of the task board is the one just posted. Its reward is 10,
        // and the balance falls from 100 to 90.
        JSONObject note = call("forum_fighter/1?sid=" + sid, null).getJSONArray("forum").getJSONObject(0);
        assertEquals("10", note.getJSONObject("fighter").getString("money"));
        assertEquals(90, call("user_info?sid=" + sid, null).getInt("jinbi"));
    }

    /** Reward 5 and deposit 10 typed, 3 players picked: the total shown is 45, and still 45 once the charge option is checked. */
    @Test
    public void totalAfterPlayersAndChargeIncludesDeposit() throws Exception {
        signIn("total");
        MakeTeamActivity team = (MakeTeamActivity) openMakeTeam()[1];
        // Reward and deposit add up first: 5 + 10 = 15. Once three players are picked, the same
        // sum times three gives 45.
        type(team, R.id.xiu_maketeam_gold, "5");
        type(team, R.id.xiu_maketeam_deposit, "10");
        TextView total = team.findViewById(R.id.xiu_maketeam_sum_gold);
        assertTrue(total.getText().toString().startsWith("共支付金币\t15\t"));

        team.findViewById(R.id.xiu_maketeam_players).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife's debounce
        // The player count is chosen from a popup whose content is the ListView. Position 2 is the
        // third entry, which sets the count to 3.
        ListView players = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        players.performItemClick(players.getChildAt(2), 2, 2);
        assertEquals("3", team.<TextView>findViewById(R.id.xiu_maketeam_players).getText().toString());
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("共支付金币\t45\t"));

        // Checking the charge option changes only the label's leading wording; the amount stays
        // 45.
        team.findViewById(R.id.xiu_maketeam_charge).performClick();
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("共收取金币\t45\t"));
    }

    /** A lone minus typed as the reward is warned about, not a crash. */
    @Test
    public void loneMinusRewardIsWarned() throws Exception {
        signIn("minus");
        MakeTeamActivity team = (MakeTeamActivity) openMakeTeam()[1];
        // setText alone triggers the reward field's handling. The test passes only if a lone minus
        // leads to the warning toast instead of an exception.
        team.<EditText>findViewById(R.id.xiu_maketeam_gold).setText("-");
        assertEquals("请输入大于等于0的数字", ShadowToast.getTextOfLatestToast());
    }
}
