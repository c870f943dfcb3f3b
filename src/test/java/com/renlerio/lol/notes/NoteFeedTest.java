package com.renlerio.lol.notes;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.global.StaggeredFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The note tab of the main screen: a list row opens its note, poster and pictures and takes a like; the picture wall takes a like. */
public class NoteFeedTest extends NoteTestBase {

    /** The row (a child of a list in v) that shows text. */
    static View noteRow(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (v instanceof android.support.v7.widget.RecyclerView && shows(c, text)) return c;
                View r = noteRow(c, text);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void noteTabRowsOpenAndTakeLikes() throws Exception {
        String sid = register("feed").getString("sid");
        String wall = postNote(sid, "wall note", "&cid=2&picids=" + uploadPic(sid));
        String id = postNote(sid, "feed note one", "&picids=" + uploadPic(sid));
        signIn("reader");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_xs_note).performClick();
        waitUntil("the new note in the list", () -> noteRow(main.findViewById(R.id.note_main_viewpager), "feed note one") != null);
        final View pager = main.findViewById(R.id.note_main_viewpager);
        View row = noteRow(pager, "feed note one");
        while (shadowOf(main).getNextStartedActivity() != null) ; // the splash and what the start opened
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(XiuDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("fid"));
        row.findViewById(R.id.xsnote_name).performClick();
        assertEquals(UserSpaceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.iv_image_thumb_first).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getStringArrayExtra("url_array").length);
        row.findViewById(R.id.xsnote_dinggood).performClick();
        waitUntil("the like stored", () -> noteAtServer(id).getInt("dingnum") == 1 && noteAtServer(id).getInt("cainum") == 0);

        waitUntil("the picture wall", () -> noteRow(pager, "wall note") != null && noteRow(pager, "wall note").isShown());
        noteRow(pager, "wall note").findViewById(R.id.iv_xsshow_view_like).performClick();
        waitUntil("the wall's like stored", () -> noteAtServer(wall).getInt("dingnum") == 1 && noteAtServer(wall).getInt("cainum") == 0);
    }

    /** A pull-to-refresh rebinds the same note with the likes given since the last load. */
    @Test
    public void refreshShowsNewLikesOfTheSameNote() throws Exception {
        String sid = register("liked").getString("sid");
        String id = postNote(sid, "note liked later", "&picids=" + uploadPic(sid));
        signIn("reader");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_xs_note).performClick();
        waitUntil("the note tab", () -> main.findViewById(R.id.note_main_viewpager) != null);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.note_main_viewpager)).setCurrentItem(1); // swiped to the list
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        pullDown(main.getSupportFragmentManager()); // past the first page the app keeps from an earlier start
        waitUntil("the note in the list", () -> noteRow(main.findViewById(R.id.note_main_viewpager), "note liked later") != null);
        final View pager = main.findViewById(R.id.note_main_viewpager);
        call("forum_ding", "sid=" + register("liker").getString("sid") + "&id=" + id + "&t=1");
        pullDown(main.getSupportFragmentManager());
        waitUntil("the liker shown", () -> noteRow(pager, "note liked later") != null
                && shows(noteRow(pager, "note liked later").findViewById(R.id.note_like_more), "1个伙伴觉得很爽"));
    }

    /** With the network down the picture wall's first page fails and its spinner stops; back online, a pull-down shows the notes. */
    @Test
    public void failedWallPageStopsSpinnerAndRefreshShowsNotes() throws Exception {
        String sid = register("outage").getString("sid");
        postNote(sid, "wall after the outage", "&cid=2&picids=" + uploadPic(sid));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            networkDown();
            main.findViewById(R.id.tab_main_xs_note).performClick();
            waitUntil("the wall's spinner stopped", () -> wall(main.getSupportFragmentManager()) != null
                    && !wallSpinner(main).isRefreshing());
        } finally {
            startServer();
        }
        wall(main.getSupportFragmentManager()).onRefresh(); // the user pulls the wall down
        final View pager = main.findViewById(R.id.note_main_viewpager);
        waitUntil("the wall's notes", () -> noteRow(pager, "wall after the outage") != null && !wallSpinner(main).isRefreshing());
    }

    /** The picture wall (the note tab's first page), once its view is made, or null. */
    private static StaggeredFragment wall(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof StaggeredFragment && f.getView() != null) return (StaggeredFragment) f;
            StaggeredFragment w = f != null && f.isAdded() ? wall(f.getChildFragmentManager()) : null;
            if (w != null) return w;
        }
        return null;
    }

    private static SwipeRefreshLayout wallSpinner(MainActivity main) {
        return (SwipeRefreshLayout) wall(main.getSupportFragmentManager()).getView().findViewById(R.id.swiperefreshlayout_fragment_staggered);
    }

    /** The user pulls the shown note list down: its SwipeRefreshLayout calls onRefresh. */
    private static void pullDown(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof XSNoteListFragment && f.getUserVisibleHint()) ((XSNoteListFragment) f).onRefresh();
            else if (f != null && f.isAdded()) pullDown(f.getChildFragmentManager());
        }
    }
}
