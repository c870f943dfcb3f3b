/*
 * Tests the video screens against a stub server. It covers browsing from the main video tab to a
 * list and the detail screen, streaming and full-screen playback, liking, favouriting and
 * commenting, and the favourites list reached from More. The static helpers are shared with
 * VideoDownloadTest. idle advances the main looper clock. nextStarted consumes recorded starts
 * until it finds the wanted class. findText searches a view tree, including the items of adapter
 * views. detailIntent builds the extras the detail screen is started with. deviceId gives the
 * device an ANDROID_ID before each test.
 */
package com.renlerio.lol.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.video.OpenVideoActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.video.VideosListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import io.vov.vitamio.widget.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {

    /** Video tab -> a search lists videos only; column "新手教学" -> its list -> a video opens the detail screen. */
    @Test
    public void videoTabColumnListOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(); // the fragments tag their requests with the clock; the tab is opened a moment later
        main.findViewById(R.id.tab_main_rec).performClick();
        waitUntil("video columns", () -> findText(main.getWindow().getDecorView(), "新手教学") != null);
        ((TextView) main.findViewById(R.id.nav_movice_edit_search)).setText("新"); // the search lists videos only
        // The search starts its list screen first. nextStarted takes that start, so the later
        // column click is matched on its own.
        main.findViewById(R.id.nav_movice_btn_search).performClick();
        VideosListActivity found = Robolectric.buildActivity(VideosListActivity.class, nextStarted(main, VideosListActivity.class)).setup().get();
        waitForVideos(found, 2);
        // A search hit that is not a video must not be listed at all.
        assertNull(findText(found.getWindow().getDecorView(), "新版本更新说明"));
        // The column label's parent is its cell, and the icon inside that cell is the click
        // target.
        View cell = (View) findText(main.getWindow().getDecorView(), "新手教学").getParent();
        cell.findViewById(R.id.movice_ico).performClick();
        Intent listIntent = nextStarted(main, VideosListActivity.class);
        // The column opens its list with catid as a string extra.
        assertEquals("12", listIntent.getStringExtra("catid"));

        VideosListActivity list = Robolectric.buildActivity(VideosListActivity.class, listIntent).setup().get();
        ListView lv = waitForVideos(list, 2);
        // firstVideo skips rows that are not Video items, so the title is checked at the first
        // video's real position.
        assertEquals("新手第一课", ((Video) lv.getAdapter().getItem(firstVideo(lv))).title);
        click(lv, firstVideo(lv));
        Intent detail = nextStarted(list, VideoDetailActivity.class);
        // The detail screen receives the id as a string and the item as JSON under "data".
        assertEquals("9", detail.getStringExtra("videoId"));
        assertEquals("新手第一课", new JSONObject(detail.getStringExtra("data")).optString("title"));
    }

    /** The detail screen resolves the stream through p_m3u8, plays it and opens it full screen. */
    @Test
    public void detailStreamsVideoAndOpensFullScreen() throws Exception {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, detailIntent(9, "新手第一课")).setup().get();
        waitUntil("stream url", () -> detail.findViewById(R.id.button_download).isEnabled());
        // Inline playback is started and given a looper turn before the full-screen button is
        // pressed.
        detail.findViewById(R.id.iv_video_start).performClick();
        idle();
        detail.findViewById(R.id.button_download_play).performClick();
        Intent full = nextStarted(detail, OpenVideoActivity.class);
        // The full-screen player gets the m3u8 address resolved by the detail screen.
        assertEquals("http://x.gamehub.example/sdk/video/9.m3u8", full.getStringExtra("videoURL"));

        OpenVideoActivity player = Robolectric.buildActivity(OpenVideoActivity.class, full).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.videoView);
        waitUntil("playing", view::isPlaying);
    }

    /** Like is sent when the screen is left and counts once, favourite is stored, a comment reaches the thread; after a reply the comment button comments anew. */
    @Test
    public void likeFavouriteAndCommentAVideo() throws Exception {
        signIn("vfan");
        // The controller is kept so the screen can be paused and resumed later, which is when the
        // like is sent.
        org.robolectric.android.controller.ActivityController<VideoDetailActivity> c =
                Robolectric.buildActivity(VideoDetailActivity.class, detailIntent(10, "新手第二课")).setup();
        VideoDetailActivity detail = c.get();
        // Two clicks still leave the count at 1. The idle between them re-enables the debounced
        // button, so the second click is really delivered.
        detail.findViewById(R.id.button_ding).performClick();
        idle();
        detail.findViewById(R.id.button_ding).performClick();
        assertEquals("爽\n1", ((TextView) detail.findViewById(R.id.button_ding)).getText().toString());
        detail.findViewById(R.id.button_fav).performClick();
        idle();
        // text_reviews opens the dialog that comment fills in.
        detail.findViewById(R.id.text_reviews).performClick();
        comment(detail, "讲得真好");
        waitUntil("comment shown", () -> findText(detail.getWindow().getDecorView(), "讲得真好") != null);
        ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.list_view)).getRefreshableView();
        // The loop walks the adapter to the Commentary holding the posted text. It has no bound,
        // so it relies on the wait above.
        int row = 0;
        while (!"讲得真好".equals(String.valueOf(lv.getAdapter().getItem(row) instanceof com.renlerio.lol.bean.Commentary
                ? ((com.renlerio.lol.bean.Commentary) lv.getAdapter().getItem(row)).content : null))) row++;
        // Clicking a comment row makes the next comment a reply to it.
        click(lv, row); // a reply to it
        comment(detail, "同意");
        // Pressing the comment button again must start a fresh comment. The newest entry on the
        // thread's first page must therefore be the third text, not a reply.
        detail.findViewById(R.id.text_reviews).performClick();
        comment(detail, "再来一条");
        String thread = "http://www.gamehub.example/client/index.php?s=/Comment/article_comment_list/style/2/id/10/p/1/index.json";
        waitUntil("a new comment, not a reply", () -> "再来一条".equals(request(thread, null).getJSONObject("comments")
                .getJSONArray("comment").getJSONObject(0).getString("content")));
        // Pausing the screen sends the like, after which the server's detail JSON must show a
        // count of 1.
        c.pause();
        waitUntil("like counted", () -> get("http://www.gamehub.example/client/index.php?s=/Portal/p_detail_video/id/10/index.json")
                .contains("\"dingnum\":1"));
        c.resume().pause(); // left again, the like is sent again and still counts once
        // The sleep gives a second send time to reach the server before the count is read again.
        Thread.sleep(500);
        assertTrue(get("http://www.gamehub.example/client/index.php?s=/Portal/p_detail_video/id/10/index.json").contains("\"dingnum\":1"));
        // The favourite is stored locally in fav_table, and the row for id 10 must have type 2.
        Cursor fav = AppManager.getInstance().getSQLManager("lol_sd").query(true, "fav_table", new String[]{"id", "type"}, "id=10");
        assertTrue(fav.moveToFirst());
        assertEquals(2, fav.getInt(1));
    }

    /** More -> my videos lists the favourite kept by the detail screen (opened as a banner or push opens it), and opens it. */
    @Test
    public void moreMyVideosListsFavourites() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // dispatch is given the JSON a banner or push would carry. With isvideo 1 it starts the
        // detail screen for id 11.
        new ParseXSObj(more).dispatch(new JSONObject().put("type", 1).put("isvideo", 1).put("id", 11).put("name", "巅峰对决第一期"));
        Intent opened = nextStarted(more, VideoDetailActivity.class);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.button_fav).performClick();
        more.findViewById(R.id.my_video).performClick();
        Intent favIntent = nextStarted(more, VideosListActivity.class);
        VideosListActivity list = Robolectric.buildActivity(VideosListActivity.class, favIntent).setup().get();
        // The list may hold other favourites, so the loop below walks from the first video to the
        // one with this title.
        ListView lv = waitForVideos(list, 1);
        int pos = firstVideo(lv);
        while (!"巅峰对决第一期".equals(((Video) lv.getAdapter().getItem(pos)).title)) pos++;
        click(lv, pos);
        assertEquals("11", nextStarted(list, VideoDetailActivity.class).getStringExtra("videoId"));
    }

    /** A device has an id (the like request carries it). */
    @org.junit.Before
    public void deviceId() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    static Intent detailIntent(int id, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("videoId", String.valueOf(id));
        intent.putExtra("data", new JSONObject().put("id", id).put("title", title).toString());
        return intent;
    }

    /** Runs what is due on the main looper (a click also re-enables the debounced buttons after it). */
    static void idle() {
        // idleFor moves the clock forward 50 ms instead of running only what is due now, so short
        // delayed tasks such as the debounce reset run too.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Registers an account on the server and hands its answer to the app's own login handling. */
    static void signIn(String name) throws Exception {
        // Registration doubles as sign-in: the register answer's root object is passed to
        // handleLoginResult, which must accept it.
        JSONObject root = new JSONObject(get("http://x.gamehub.example/sdk/register?username=" + name + "&password=pw123456"))
                .getJSONObject("root");
        assertTrue(UserManager.getInstance(RuntimeEnvironment.getApplication()).handleLoginResult(root));
    }

    /** Types into the open comment dialog and sends. */
    static void comment(VideoDetailActivity detail, String text) {
        // Idling first lets the transaction showing the dialog fragment run, so
        // findFragmentByTag("review") finds its view.
        idle();
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("review").getView();
        ((TextView) dialog.findViewById(R.id.edit_et)).setText(text);
        dialog.findViewById(R.id.edit_send_ib).performClick();
        idle();
    }

    static String get(String url) throws Exception {
        // The \A delimiter makes next return the whole body as one token, and an empty body yields
        // "".
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    static ListView waitForVideos(Activity activity, int count) throws Exception {
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        waitUntil(count + " videos", () -> {
            int n = 0;
            // Only Video items count, so header or other rows do not satisfy the wait early.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) instanceof Video) n++;
            return n >= count;
        });
        return lv;
    }

    static int firstVideo(ListView lv) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) instanceof Video) return i;
        // Returns -1 when the adapter holds no Video.
        return -1;
    }

    static void click(ListView lv, int position) {
        // The adapter builds a fresh row view for the position, so the click also works for rows
        // not on screen.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
    }

    /** The next activity started from `from` of the given class (others started before it are skipped). */
    static Intent nextStarted(Activity from, Class<?> type) {
        Intent intent;
        // Each call consumes one recorded start. Starts of other classes are dropped and cannot be
        // found by a later call.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static TextView findText(View root, String text) {
        // Depth-first search for an exact match on the whole text; the first hit wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Adapter views are searched through new views made from every adapter item, so rows
            // not on screen are found as well.
            if (g instanceof android.widget.AdapterView) {
                android.widget.Adapter a = ((android.widget.AdapterView<?>) g).getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    TextView t = findText(a.getView(i, null, g), text);
                    if (t != null) return t;
                }
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
