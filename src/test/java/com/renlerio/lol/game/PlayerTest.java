/*
 * Tests the player combat-power screen end to end. openPlayer reaches PlayerActivity from the side
 * menu and picks a server from the dialog. The query test sends a name and follows the started web
 * page, then calls openPlayer again to build a fresh screen that reads the saved history back.
 * historySize counts only data rows, so every history assertion depends on header rows being left
 * out.
 */
package com.renlerio.lol.game;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.ui.main.PlayerActivity;
import com.renlerio.lol.ui.more.MyWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Combat-power query from the side menu; the web page gets the player; the history is kept and capped, and a row's button opens its 爽指数 page. */
public class PlayerTest extends UserTestBase {

    /**
     * Returns the screen only after a server is chosen, since the query's URL carries the chosen
     * server name; item position 1 is the dialog list's second entry.
     */
    static PlayerActivity openPlayer() throws Exception {
        Intent intent = openFromMenu("guid_certificate");
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        final PlayerActivity p = start(PlayerActivity.class, intent);
        // Waits until the server button is enabled, the point at which the test takes the server
        // list to be usable.
        waitFor("the server list", () -> p.findViewById(R.id.play_query_serverbtn).isEnabled());
        p.findViewById(R.id.play_query_serverbtn).performClick();
        // getLatestDialog returns the most recently shown dialog, so this must run right after the
        // click that opens the server picker.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView servers = (ListView) d.findViewById(R.id.power_server_list);
        servers.performItemClick(null, 1, 1);
        return p;
    }

    static int historySize(PlayerActivity p) {
        ListView lv = ((PullToRefreshListView) p.findViewById(R.id.qry_pulltorefresh_listview)).getRefreshableView();
        // Once a ListView has header views, its adapter count includes them, so they are
        // subtracted; with one header and one saved player, 2 - 1 = 1.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    @Test
    public void queryOpensWebPageWithPlayerAndKeepsHistory() throws Exception {
        PlayerActivity p = openPlayer();
        EditText id = (EditText) p.findViewById(R.id.play_gameid_input);
        id.setText("小明同学");
        p.findViewById(R.id.play_query_btn).performClick();
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be read only once.
        Intent web = shadowOf(p).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
        MyWebActivity w = start(MyWebActivity.class, web);
        WebView wv = (WebView) w.findViewById(R.id.wv_fragment_common);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.lolbox.example/client/Lol/zdl_box?playerName=小明同学&serverName=电信二")); // the second server, 祖安
        // The page must expose a JavaScript interface registered under the name "lolbox".
        assertNotNull(shadowOf(wv).getJavascriptInterface("lolbox"));

        // a new screen reads the history back
        PlayerActivity again = openPlayer();
        // A brand-new activity showing one row shows the query was stored, not just held by the
        // first screen.
        assertEquals(1, historySize(again));
        // the row's button asks for that player's 爽指数 page
        ListView lv = ((PullToRefreshListView) again.findViewById(R.id.qry_pulltorefresh_listview)).getRefreshableView();
        // Row views exist only after the list lays them out, hence the wait before looking up the
        // button.
        waitFor("the history row", () -> lv.findViewById(R.id.deleteImageButton) != null);
        lv.findViewById(R.id.deleteImageButton).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still finds it.
        waitFor("the 爽指数 page", () -> shadowOf(again).peekNextStartedActivity() != null);
        String page = shadowOf(again).getNextStartedActivity().getStringExtra("url");
        // Only the path and the tail are checked, because the room value is not fixed by the test;
        // the name must appear as enc produces it.
        assertTrue(page, page.contains("/luyun/show.php?room=") && page.endsWith("&name=" + enc("小明同学") + "&danchang=1"));
        // a player already listed, then a new one: the new one is still added
        EditText id2 = (EditText) again.findViewById(R.id.play_gameid_input);
        id2.setText("小明同学");
        again.findViewById(R.id.play_query_btn).performClick();
        id2.setText("小红");
        again.findViewById(R.id.play_query_btn).performClick();
        // Two rows: querying 小明同学 again adds no second row, and 小红 adds one.
        assertEquals(2, historySize(again));
        // 51 players: the code keeps the first 40 once the list passes 50
        for (int i = 0; i < 49; i++) {
            id2.setText("玩家" + i);
            again.findViewById(R.id.play_query_btn).performClick();
        }
        // The 2 rows plus 49 new names make 51, which is past 50, so the list is cut back to 40.
        assertEquals(40, historySize(again));
    }
}
