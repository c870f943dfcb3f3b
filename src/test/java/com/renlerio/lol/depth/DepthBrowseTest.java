/*
 * Checks the depth-note lists against notes posted straight to the server by other accounts.
 * postDepth registers a fresh author and posts a note with a long body, returning the server's
 * note id. list finds a screen's pull-to-refresh ListView, and rowWith and rowsWith scan its rows
 * by rendered text. The first test goes from the side menu to the list, a note's detail and the
 * hot list. The second posts fifteen notes and loads a further page to check that no note repeats.
 */
package com.renlerio.lol.depth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.notedepth.DepthFragmentActivity;
import com.renlerio.lol.ui.notedepth.NoteDepthListFragment;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse depth notes from the side menu, open one, and the hot-posts list. */
public class DepthBrowseTest extends UserTestBase {

    /**
     * Each depth list screen used here holds its list under R.id.pull_Refresh; the inner
     * refreshable ListView is what carries the adapter.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_Refresh)).getRefreshableView();
    }

    /**
     * Renders each row with a null convertView and searches the joined text of its views. Returns
     * the first matching position, or -1, for example while the list is still loading.
     */
    static int rowWith(final ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
        return -1;
    }

    /** Another user's depth note, posted as the app's post screen sends it. */
    static int postDepth(String subject) throws Exception {
        JSONObject author = register("author");
        // The body is long enough to pass the twenty-character rule PostNoteDepthTest checks. The
        // returned id is what the detail intent must carry as noteid.
        return call(SDK + "xiume_group/post_add?sid=" + author.getString("sid"),
                "title=" + enc(subject) + "&content=" + enc("一篇足够长的深度文章正文，超过二十个字的内容在这里。")).getInt("id");
    }

    @Test
    public void menuOpensListAndNoteAndHotList() throws Exception {
        // System.nanoTime makes the subject unique, so rows left by other notes on the same server
        // never match it.
        final String subject = "深度" + System.nanoTime();
        int id = postDepth(subject);
        Intent intent = openFromMenu("depth");
        assertEquals(AllDepthNoteActivity.class.getName(), intent.getComponent().getClassName());
        AllDepthNoteActivity all = start(AllDepthNoteActivity.class, intent);
        final ListView lv = list(all);
        waitUntil("the note in the list", () -> rowWith(lv, subject) >= 0);

        int row = rowWith(lv, subject);
        // The found row index is passed as both position and id, with no view.
        lv.performItemClick(null, row, row);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(XSNoteDepthDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("noteid", -1));

        all.findViewById(R.id.hot_postview).performClick();
        Intent hot = shadowOf(all).getNextStartedActivity();
        assertEquals(DepthFragmentActivity.class.getName(), hot.getComponent().getClassName());
        DepthFragmentActivity top = start(DepthFragmentActivity.class, hot);
        final ListView topList = list(top);
        waitUntil("the note in the hot list", () -> rowWith(topList, subject) >= 0);
    }

    /** More depth notes than one server page: the most-liked list scrolled to its end lists each note once. */
    @Test
    public void mostLikedNextPageListsEachNoteOnce() throws Exception {
        String tag = "赞" + System.nanoTime() + "号";
        // Fifteen notes are meant to exceed one server page. Each subject ends with its own index,
        // so every note can be counted on its own.
        for (int i = 0; i < 15; i++) postDepth(tag + i + "篇");
        DepthFragmentActivity top = start(DepthFragmentActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DepthFragmentActivity.class)
                        .putExtra("type", 1003).putExtra("title", "爽精选"));
        final ListView lv = list(top);
        // Waiting for the last posted note marks the first page as loaded; the row count at that
        // point is the baseline the next page must exceed.
        waitFor("the first page", () -> rowWith(lv, tag + "14篇") >= 0);
        int firstPage = lv.getCount();
        ((NoteDepthListFragment) top.getSupportFragmentManager().findFragmentByTag("depth"))
                .onLastItemVisible(); // the list scrolled to its end
        waitFor("the next page", () -> lv.getCount() > firstPage);
        // Each note must show exactly once: a count of 2 means the next page repeated a row
        // already shown, and 0 means a note was dropped.
        for (int i = 0; i < 15; i++)
            assertEquals("rows showing " + tag + i + "篇", 1, rowsWith(lv, tag + i + "篇"));
    }

    /**
     * Like rowWith, but counts every matching row instead of stopping at the first.
     */
    static int rowsWith(ListView lv, String text) {
        int n = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) n++;
        return n;
    }
}
