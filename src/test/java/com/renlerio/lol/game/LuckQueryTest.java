/*
 * Opens the luck query from the side menu, then waits for the server list in AppManager.cachedData
 * and for the player counter. After a room is picked from the dialog and a nickname entered, the
 * single-query button starts MyWebActivity, whose WebView must load the query page for that room
 * and name. The activity is then destroyed through its controller and opened again, and the
 * counter must fill again, so leaving did not cancel the requests the next screen needs.
 */
package com.renlerio.lol.game;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Luck query from the side menu: the counter shows, the result page is about the player asked, and leaving stops no other request. */
public class LuckQueryTest extends UserTestBase {

    @Test
    public void luckQueryOpensResultForPlayer() throws Exception {
        Intent intent = openFromMenu("guid_szs");
        assertEquals(SZSMainActivity.class.getName(), intent.getComponent().getClassName());
        waitFor("the server list", () -> AppManager.getInstance().cachedData != null);
        // Built through a controller rather than start, so the test can later drive pause, stop
        // and destroy on this instance.
        org.robolectric.android.controller.ActivityController<SZSMainActivity> c = org.robolectric.Robolectric.buildActivity(SZSMainActivity.class, intent).setup();
        final SZSMainActivity s = c.get();
        waitFor("the counter", () -> ((TextView) s.findViewById(R.id.szs_room_count_tv)).getText().toString().contains("位撸友"));

        s.findViewById(R.id.game_room_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.common_black_listview)).performItemClick(null, 0, 0);
        ((EditText) s.findViewById(R.id.game_nick_et)).setText("撸王");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // a later tap, not the same frame
        s.findViewById(R.id.query_single_btn).performClick();
        waitFor("the result page", () -> shadowOf(s).peekNextStartedActivity() != null);
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
        MyWebActivity w = start(MyWebActivity.class, web);
        String url = shadowOf((WebView) w.findViewById(R.id.wv_fragment_common)).getLastLoadedUrl();
        // The name parameter carries the nickname typed above in URL-encoded form; the room
        // parameter is only checked to be present.
        assertTrue(url, url.startsWith("http://www.query-host.example/luyun/show.php?room=")
                && url.contains("&name=%E6%92%B8%E7%8E%8B&danchang=0"));

        c.pause().stop().destroy(); // left: the app's requests are still answered
        final SZSMainActivity again = start(SZSMainActivity.class, intent);
        waitFor("the counter again", () -> ((TextView) again.findViewById(R.id.szs_room_count_tv)).getText().toString().contains("位撸友"));
    }
}
