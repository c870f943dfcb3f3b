/*
 * Robolectric tests of what the main screen shows and opens: the splash ads, the data saved by the
 * start-up sync, the side-menu buttons, tags and circle tiles, and the five bottom tabs. Most
 * checks click a view through StartSteps.click, which idles the main looper and returns the next
 * started intent, and match its target class with assertOpens. The tests rely on the shared
 * server's content, such as its two splash ads and find tags, and on each test beginning signed
 * out.
 */
package com.renlerio.lol.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.find.FindMainActivity;
import com.renlerio.lol.ui.find.FindMainFragment;
import com.renlerio.lol.ui.find.PostAppActivity;
import com.renlerio.lol.ui.game.HtmlGameActivity;
import com.renlerio.lol.ui.global.KindsActivity;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.main.PlayerActivity;
import com.renlerio.lol.ui.main.SplashActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.LoginMainFragment;
import com.renlerio.lol.ui.more.SearchResultActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.NewsMainActivity;
import com.renlerio.lol.ui.news.NewsMainFragment;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;
import com.renlerio.lol.ui.video.MoviceColumnFragment;
import com.renlerio.lol.ui.video.MoviceMainActivity;
import com.renlerio.lol.ui.video.VideoDownloadActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.lol.ui.xiu.xsnote.NoteMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends StartSteps {

    /**
     * Fails with the expected screen's name when nothing was started, instead of a null
     * dereference on getComponent.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The splash shows the server's open-screen ads in turn; a tap opens what the ad names. */
    @Test
    public void splashShowsServerAdAndTapOpensIt() throws Exception {
        // Built directly rather than with startMain, because startMain drains the started intents
        // and the splash intent is needed here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // started returns intents oldest first, so index 0 is the first screen MainActivity
        // opened.
        Intent splashIntent = started(main).get(0);
        assertOpens(SplashActivity.class, splashIntent);
        // The same splash intent is built twice; the ads are expected to rotate, so the first
        // start opens news id 2 and the second news id 1.
        for (String ad : new String[] {"2", "1"}) { // each start shows the next of the server's ads
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
            final ImageView image = (ImageView) splash.findViewById(R.id.view_splash_title);
            // The drawable present before loading is kept so that the wait ends only once a
            // different image replaces it.
            final Drawable first = image.getDrawable();
            waitUntil("ad image shown", () -> image.getDrawable() != null && image.getDrawable() != first);
            image.performClick();
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertOpens(NewsDetailMainActivity.class, opened);
            assertEquals(ad, opened.getStringExtra("news_id"));
            // Tapping the ad also finishes the splash, so going back from the news detail does not
            // return to it.
            assertTrue(splash.isFinishing());
        }
    }

    /** The start-up sync fills the caches and counts the start; the header asks to sign in. */
    @Test
    public void startupSyncStoresServerData() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        // All five must hold in the same poll: both hot-word lists saved as JSON arrays, the app
        // config present, the find tags exactly as the server sent them, and the start counter at
        // 1 for this first start.
        waitUntil("hot words, config and find tags stored", () ->
                GlobleVar.getPrefString(app, "search_keyWords", "").contains("[")
                        && GlobleVar.getPrefString(app, "search_keyWords_xs", "").contains("[")
                        && ShareDataUtil.getInstance().prefs.getString("app_config", null) != null
                        && "工具,游戏,影音".equals(ShareDataUtil.getInstance().prefs.getString("find_tags", null))
                        && ShareDataUtil.getInstance().getAppStartNum() == 1);
        // With no user signed in, the header's name field shows the sign-in prompt.
        assertEquals("登录乐游", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    /** Each side-menu button, tagged entry and circle tile opens what its code names. */
    @Test
    public void sideMenuButtonsTagsAndTilesOpenTheirScreens() {
        MainActivity main = startMain();
        assertOpens(NewsMainActivity.class, click(main, main.findViewById(R.id.btn_zixun)));
        assertOpens(XiuActivity.class, click(main, main.findViewById(R.id.btn_xxs)));
        assertOpens(MoviceMainActivity.class, click(main, main.findViewById(R.id.btn_jingcai)));
        assertOpens(FindMainActivity.class, click(main, main.findViewById(R.id.btn_find)));
        assertOpens(VideoDownloadActivity.class, click(main, main.findViewById(R.id.btn_local_video)));
        assertOpens(PlayerActivity.class, click(main, main.findViewById(R.id.btn_combat_power)));
        Intent data = click(main, main.findViewById(R.id.btn_data));
        assertOpens(MoreActivity.class, data);
        // The data button opens MoreActivity with a clickType extra that picks its content; for
        // the bmp button only the target screen is checked.
        assertEquals("zi_liao_zhan", data.getStringExtra("clickType"));
        assertOpens(MoreActivity.class, click(main, main.findViewById(R.id.btn_bmp)));
        // tv_username is looked up under btn_anli's parent, which selects the name view in that
        // part of the menu rather than another view with the same id.
        assertOpens(LoginMainActivity.class, click(main, ((View) main.findViewById(R.id.btn_anli).getParent()).findViewById(R.id.tv_username)));

        // Tags are searched from the decor view, so a tagged view anywhere in the window is found.
        View menu = main.getWindow().getDecorView();
        // Each pair is a view tag and the screen its click must start; for a signed-out user
        // several personal entries lead to the login screen.
        Object[][] tags = {{"guid_hot", KindsActivity.class}, {"guid_reward", XiuActivity.class},
                {"xxs-1", XiuActivity.class}, {"xxs-2", XiuActivity.class}, {"guid_my_xxs", LoginMainActivity.class},
                {"guid_earn", EarnActivity.class}, {"guid_certificate", PlayerActivity.class},
                {"guid_szs", SZSMainActivity.class}, {"guid_my_friends", LoginMainActivity.class},
                {"depth", AllDepthNoteActivity.class}, {"html_game", HtmlGameActivity.class},
                {"guid_more", MoreActivity.class}};
        for (Object[] t : tags) {
            assertOpens((Class<?>) t[1], click(main, menu.findViewWithTag(t[0])));
        }

        GridView tiles = (GridView) main.findViewById(R.id.gv_circle);
        Class<?>[] tileScreens = {NewsMainActivity.class, MoviceMainActivity.class, XiuActivity.class,
                AllDepthNoteActivity.class, PlayerActivity.class, MoreActivity.class, LoginMainActivity.class,
                EarnActivity.class, HtmlGameActivity.class};
        // Tile i is clicked with position and id i and must open the i-th class, so the array
        // order has to match the grid's item order.
        for (int i = 0; i < tileScreens.length; i++) {
            tiles.performItemClick(null, i, i);
            assertOpens(tileScreens[i], shadowOf(main).getNextStartedActivity());
        }

        // btn_anli swaps the main fragment's content in place instead of starting a screen, so the
        // child fragment is checked after idling.
        main.findViewById(R.id.btn_anli).performClick();
        idle();
        assertTrue(content(main) instanceof KindsItemFragment);
    }

    /**
     * Returns the fragment in the main fragment's inner content container, which is what the tabs
     * and btn_anli replace; the fl_index fragment itself stays.
     */
    private static Fragment content(MainActivity main) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** The five tabs show their screens; the floating button of each opens its page. */
    @Test
    public void tabsShowTheirScreensAndFloatingButtons() {
        MainActivity main = startMain();
        // Each row holds a tab id, the fragment it must show, its floating button id and the
        // screen that button opens; the me tab has no floating button, marked by 0 and null.
        Object[][] tabs = {{R.id.tab_main_news, NewsMainFragment.class, R.id.btn_menu, SearchResultActivity.class},
                {R.id.tab_main_rec, MoviceColumnFragment.class, R.id.btn_download, VideoDownloadActivity.class},
                {R.id.tab_main_xs_note, NoteMainFragment.class, R.id.btn_menu, TougaoActivity.class},
                {R.id.tab_main_find, FindMainFragment.class, R.id.btn_menu, PostAppActivity.class},
                {R.id.tab_main_me, LoginMainFragment.class, 0, null}};
        for (Object[] t : tabs) {
            main.findViewById((Integer) t[0]).performClick();
            idle();
            // Compared by exact class name, so a subclass of the expected fragment would fail the
            // check.
            assertEquals(((Class<?>) t[1]).getName(), content(main).getClass().getName());
            if (t[3] != null) {
                // btn_menu is shared by three tabs and opens a different screen for each, so it is
                // looked up and clicked again after every switch.
                View floating = main.findViewById((Integer) t[2]);
                assertEquals(View.VISIBLE, floating.getVisibility());
                assertOpens((Class<?>) t[3], click(main, floating));
            }
        }
    }
}
