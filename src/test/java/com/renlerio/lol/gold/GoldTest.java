/*
 * Exercises the account's gold and VIP flows against the test server. Each test signs in its own
 * account through Steps.signIn, builds screens with Robolectric and follows started intents from
 * screen to screen. Where a screen was started for a result, the test hands that result back with
 * receiveResult. clickRow turns a visible label into a ListView item click, users() reloads
 * account state, and change drives one password-change attempt. Server state such as gold, VIP
 * marks and trade passwords is set before the screens that read it are built.
 */
package com.renlerio.lol.gold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.find.Steps;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.player.EditPWActivity;
import com.renlerio.lol.ui.player.ExchangeActivity;
import com.renlerio.lol.ui.player.ExchangeFragment;
import com.renlerio.lol.ui.player.PayActivity;
import com.renlerio.lol.ui.player.ResetBussinessPWActivity;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.player.UserSlidingTabActivity;
import com.renlerio.lol.ui.player.VipListActivity;
import com.renlerio.lol.ui.async.HConStack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.renlerio.lol.find.Steps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits server, waitUntil, networkDown and startServer from AppTestBase.
 */
public class GoldTest extends AppTestBase {

    /**
     * Returns the manager for the Robolectric application; refreshUserInfo on it reloads the
     * signed-in account and is called after the tests change server state.
     */
    private static UserManager users() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Climbs from the label's view to the direct child of its ListView, then clicks that row at
     * the position the list reports, so header rows are counted the way the list counts them; the
     * climb assumes some ancestor is a ListView.
     */
    private static void clickRow(View root, String text) {
        View row = findText(root, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** A VIP package opens its pay page; leaving it unpaid changes nothing; only a paid mark makes the account VIP. */
    @Test
    public void buyVipUnpaidChangesNothing() throws Exception {
        // The sid from sign-in is kept so the pay URL can be checked for this session.
        String sid = Steps.signIn("vip59").getString("sid");
        final VipListActivity list = Robolectric.buildActivity(VipListActivity.class).setup().get();
        waitUntil("the VIP packages", () -> findText(list.getWindow().getDecorView(), "一个月会员") != null);
        clickRow(list.getWindow().getDecorView(), "一个月会员");
        // The package row starts PayActivity for a result, so its intent is taken from the
        // for-result queue.
        Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String url = pay.getStringExtra("url");
        // The URL must start with the VIP submit path and include sid= followed by this session's
        // sid.
        assertTrue(url, url.startsWith("http://x.appsite.example/pay/vip_submit_wap/1?") && url.contains("sid=" + sid));

        PayActivity page = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // PayActivity loads exactly the URL it was given.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        // Backing out of the page unpaid must report RESULT_CANCELED.
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // Handing that cancel back to the package list must leave the list open.
        shadowOf(list).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertFalse(list.isFinishing());
        // A refresh after the unpaid exit still leaves GlobleVar.debugMode false; the test reads
        // that flag as the account's VIP mark.
        users().refreshUserInfo();
        assertFalse(GlobleVar.debugMode);

        // Only after the server marks the account and the info is refreshed does the flag become
        // true, so the change comes from the server and not from the pay screen.
        server.setVip(server.uidOf("vip59"), true);
        users().refreshUserInfo();
        assertTrue(GlobleVar.debugMode);
    }

    /** The earn screen shows the account's gold, the day's task stars and the offer-wall rows, and leads to the exchange; so does the gold tab's offer-wall page. */
    @Test
    public void earnShowsGoldTasksAndLeadsToExchange() throws Exception {
        Steps.signIn("earn60");
        // Gold is added and the user info refreshed before EarnActivity is built, so the score
        // shows 30 on first layout.
        server.addGold(server.uidOf("earn60"), 30);
        users().refreshUserInfo();
        final EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
        assertEquals("30", String.valueOf(((TextView) earn.findViewById(R.id.task_title_score)).getText()));
        final RatingBar stars = (RatingBar) earn.findViewById(R.id.earn_main_xing);
        // getRating returns a float, so it is rounded before comparing: one star out of three.
        waitUntil("the task stars", () -> stars.getNumStars() == 3 && Math.round(stars.getRating()) == 1);
        waitUntil("the offer walls", () -> findText(earn.getWindow().getDecorView(), "米迪任务") != null
                && findText(earn.getWindow().getDecorView(), "万普任务") != null);
        earn.findViewById(R.id.earn_duihuan).performClick();
        // Runs the main-thread tasks the click queued; only after that is the exchange screen's
        // start visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExchangeActivity.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());

        // The type extra selects the gold tab set; page 1 of its pager is the offer-wall page.
        Intent tab = new Intent(earn, UserSlidingTabActivity.class).putExtra("type", SlidingTabEnum.USER_GOLDEN);
        final UserSlidingTabActivity gold = Robolectric.buildActivity(UserSlidingTabActivity.class, tab).setup().get();
        ((ViewPager) gold.findViewById(R.id.show_view_pager)).setCurrentItem(1);
        // isShown is true only when the view and all its ancestors are visible, so the wait ends
        // once the page is actually on screen.
        waitUntil("the offer-wall page", () -> gold.findViewById(R.id.tv_todays_task) != null && gold.findViewById(R.id.tv_todays_task).isShown());
        gold.findViewById(R.id.tv_todays_task).performClick();
        assertEquals(ExchangeActivity.class.getName(), shadowOf(gold).getNextStartedActivity().getComponent().getClassName());
        // the next page's list is answered before the test ends: the app's queue outlives it
        waitUntil("the exchange page's list", () -> findText(gold.getWindow().getDecorView(), "积分兑换金币") != null);
    }

    /** Exchanging gold opens its page with the session; cashing out waits behind the trade password, a wrong one is refused. */
    @Test
    public void exchangeAndCashOutBehindTradePassword() throws Exception {
        String sid = Steps.signIn("swap61").getString("sid");
        // The trade password 2468 is set directly through the SDK endpoint before any screen
        // opens, so the cash-out gate has a password to check against.
        Map<String, String> p = new HashMap<String, String>();
        p.put("sid", sid);
        p.put("secret", "2468");
        p.put("email", "swap61@mail.example");
        HConStack.postJson(GlobleVar.buildSdkUrlWithParams("consume_set_secret?", null), p);

        final ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        waitUntil("the exchange list", () -> findText(ex.getWindow().getDecorView(), "积分兑换金币") != null);
        clickRow(ex.getWindow().getDecorView(), "积分兑换金币");
        Intent web = shadowOf(ex).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The exchange row's URL is a fixed page with the session appended.
        assertEquals("http://www.portal.example/duihuan/jinbi2xdd?sid=" + sid, web.getStringExtra("url"));

        Intent tab = new Intent(ex, UserSlidingTabActivity.class).putExtra("type", SlidingTabEnum.USER_GOLDEN);
        final UserSlidingTabActivity gold = Robolectric.buildActivity(UserSlidingTabActivity.class, tab).setup().get();
        ((ViewPager) gold.findViewById(R.id.show_view_pager)).setCurrentItem(2);
        waitUntil("the cash-out row", () -> findText(gold.getWindow().getDecorView(), "金币提现") != null);
        clickRow(gold.getWindow().getDecorView(), "金币提现");
        Intent cash = shadowOf(gold).getNextStartedActivity();
        // needPW set to 1 marks the cash-out page as gated by the trade password.
        assertEquals(1, cash.getIntExtra("needPW", 0));
        WebViewActivity cashPage = Robolectric.buildActivity(WebViewActivity.class, cash).setup().get();
        WebView wv = (WebView) cashPage.findViewById(R.id.wv);
        // Building the page starts SetPasswordActivity for a result at once, before the page loads
        // anything.
        Intent gate = shadowOf(cashPage).getNextStartedActivityForResult().intent;
        assertEquals(SetPasswordActivity.class.getName(), gate.getComponent().getClassName());

        // Two separate password screens are built from the same gate intent; this first one gets a
        // wrong password.
        final SetPasswordActivity wrong = Robolectric.buildActivity(SetPasswordActivity.class, gate).setup().get();
        ((EditText) wrong.findViewById(R.id.p_first)).setText("1357");
        wrong.findViewById(R.id.confirm_btn).performClick();
        waitUntil("the refusal", () -> "交易密码错误".equals(String.valueOf(((TextView) wrong.findViewById(R.id.consume_result)).getText())));
        // The refused attempt keeps the screen open, and the web view has still loaded nothing.
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(wv).getLastLoadedUrl());

        final SetPasswordActivity right = Robolectric.buildActivity(SetPasswordActivity.class, gate).setup().get();
        ((EditText) right.findViewById(R.id.p_first)).setText("2468");
        right.findViewById(R.id.confirm_btn).performClick();
        waitUntil("the check", right::isFinishing);
        // The page loads only after it receives the accepted screen's result code and intent; the
        // loaded URL must then be the cash-out URL from the intent.
        shadowOf(cashPage).receiveResult(gate, shadowOf(right).getResultCode(), shadowOf(right).getResultIntent());
        assertEquals(cash.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
    }

    /** The gold tab's first page lists the gold packages, each opening its pay page. */
    @Test
    public void goldTabListsGoldPackages() throws Exception {
        Steps.signIn("tab62");
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), UserSlidingTabActivity.class).putExtra("type", SlidingTabEnum.USER_GOLDEN);
        final UserSlidingTabActivity gold = Robolectric.buildActivity(UserSlidingTabActivity.class, tab).setup().get();
        assertEquals("我的金币", String.valueOf(((TextView) gold.findViewById(R.id.show_title_center)).getText()));
        waitUntil("the gold packages", () -> findText(gold.getWindow().getDecorView(), "100 金币") != null);
        clickRow(gold.getWindow().getDecorView(), "100 金币");
        Intent pay = shadowOf(gold).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Gold packages use the xdd submit path rather than the VIP one.
        assertTrue(pay.getStringExtra("url").startsWith("http://x.appsite.example/pay/xdd_submit_wap/11?"));
    }

    /** Offline, a pull on the exchange tab ends its refresh and says the list failed. */
    @Test
    public void failedExchangeRefreshEndsAndTells() throws Exception {
        Steps.signIn("tab64");
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), UserSlidingTabActivity.class).putExtra("type", SlidingTabEnum.USER_GOLDEN);
        final UserSlidingTabActivity gold = Robolectric.buildActivity(UserSlidingTabActivity.class, tab).setup().get();
        ((ViewPager) gold.findViewById(R.id.show_view_pager)).setCurrentItem(2);
        waitUntil("the exchange list", () -> findText(gold.getWindow().getDecorView(), "金币提现") != null);
        PullToRefreshListView list = null;
        // The gold tab can hold more than one ExchangeFragment; the one whose type argument is 0
        // owns the list checked here. If none matches, list stays null and setRefreshing fails.
        for (android.support.v4.app.Fragment f : gold.getSupportFragmentManager().getFragments())
            if (f instanceof ExchangeFragment && f.getArguments().getInt("type") == 0) list = ((ExchangeFragment) f).pullToRefreshListView;
        final PullToRefreshListView exchange = list;
        // With the network down the refresh request fails; the finally block restarts the server
        // so later tests can still reach it.
        networkDown();
        try {
            // setRefreshing starts a refresh the way a pull would.
            exchange.setRefreshing();
            waitUntil("the refresh ended", () -> !exchange.isRefreshing());
            // The failure must both end the refresh and show this toast.
            assertEquals("数据错误，稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            startServer();
        }
    }

    /** A new account is asked to set its trade password; a change needs the old one; recovery mails it. */
    @Test
    public void tradePasswordSetChangeRecover() throws Exception {
        Steps.signIn("pw63");
        // With no trade password yet, EditPWActivity starts the set screen for a result on its
        // own; the test expects type 2 for that case.
        final EditPWActivity first = Robolectric.buildActivity(EditPWActivity.class).setup().get();
        waitUntil("the set screen", () -> shadowOf(first).peekNextStartedActivityForResult() != null);
        Intent set = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(2, set.getIntExtra("type", 0));
        final SetPasswordActivity setter = Robolectric.buildActivity(SetPasswordActivity.class, set).setup().get();
        ((EditText) setter.findViewById(R.id.p_first)).setText("1234");
        ((EditText) setter.findViewById(R.id.p_second)).setText("1234");
        ((EditText) setter.findViewById(R.id.consume_email)).setText("pw63@mail.example");
        setter.findViewById(R.id.confirm_btn).performClick();
        // A successful set hides the first field; the second confirm then finishes the screen with
        // RESULT_OK.
        waitUntil("the password set", () -> setter.findViewById(R.id.p_first).getVisibility() == View.GONE);
        setter.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setter).getResultCode());

        // a refused old password keeps the screen open, so the user can correct it
        assertFalse(change("9999", "5678").isFinishing());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // With the right old password 1234 the change succeeds and the screen closes.
        assertTrue(change("1234", "5678").isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        final EditPWActivity recover = Robolectric.buildActivity(EditPWActivity.class).setup().get();
        waitUntil("the form", () -> recover.findViewById(R.id.et_inputone).isEnabled());
        // Now that a password exists, no set screen is started and the form is used directly.
        assertNull(shadowOf(recover).getNextStartedActivityForResult());
        // rb_right sends the recovery request, and the reply text appears in tv_info.
        recover.findViewById(R.id.rb_right).performClick();
        waitUntil("the recovery", () -> "已发送到邮箱".equals(String.valueOf(((TextView) recover.findViewById(R.id.tv_info)).getText())));
    }

    /** Leaving the recovery screen while its request is out and coming back: the answer is shown and the dialog gone. */
    @Test
    public void tradePasswordRecoveryAnsweredAfterLeaving() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sid", Steps.signIn("pw64").getString("sid"));
        p.put("secret", "1357");
        p.put("email", "pw64@mail.example");
        // Password 1357 is set through the endpoint so that recovery has something to mail.
        HConStack.postJson(GlobleVar.buildSdkUrlWithParams("consume_set_secret?", null), p);
        ActivityController<ResetBussinessPWActivity> c;
        synchronized (server) { // the server answers only once the user has left
            c = Robolectric.buildActivity(ResetBussinessPWActivity.class).setup();
            // The screen is paused and stopped while the lock is still held, so its request is
            // unanswered when the user leaves.
            c.pause().stop();
        }
        // Restarting and resuming mirrors coming back to the screen; the answer must then reach
        // the text view.
        final ResetBussinessPWActivity reset = c.restart().resume().get();
        final TextView info = (TextView) reset.findViewById(R.id.resetBusinessPw_tv_info);
        waitUntil("the answer", () -> "已发送到邮箱".equals(String.valueOf(info.getText())));
        // The submitting dialog must be dismissed even though the answer arrived while the screen
        // was stopped.
        assertFalse("the submitting dialog is still up", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens a fresh EditPWActivity, waits for its form, fills in the old password and the new one
     * twice, submits, and returns the screen once a toast has appeared.
     */
    private EditPWActivity change(String old, String now) throws Exception {
        final EditPWActivity edit = Robolectric.buildActivity(EditPWActivity.class).setup().get();
        waitUntil("the form", () -> edit.findViewById(R.id.et_inputone).isEnabled());
        ((EditText) edit.findViewById(R.id.et_inputone)).setText(old);
        ((EditText) edit.findViewById(R.id.et_inputtwo)).setText(now);
        ((EditText) edit.findViewById(R.id.et_inputthree)).setText(now);
        // Clearing toasts first means the wait below sees only this submission's toast; a toast
        // left from an earlier attempt would end the wait at once.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_subimt).performClick();
        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return edit;
    }

    /** The more screen's mall shortcut opens the shop address from the server's config in the browser. */
    @Test
    public void mallOpensShopFromConfig() throws Exception {
        // Building MainActivity starts the app config load; the wait ends once the shop URL from
        // the server has arrived.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the config", () -> "http://shop.example/".equals(AppManager.getInstance().getAppConfig().shopUrl));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.shortcut_mall).performClick();
        Intent shop = shadowOf(more).getNextStartedActivity();
        // The shortcut opens the address as an ACTION_VIEW intent, which goes to the browser.
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse("http://shop.example/"), shop.getData());
        // Runs the main-thread tasks left by the shortcut before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
