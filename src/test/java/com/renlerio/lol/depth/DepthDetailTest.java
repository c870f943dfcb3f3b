/*
 * Exercises the depth note detail screen on notes made by DepthBrowseTest.postDepth. openNote
 * starts XSNoteDepthDetailActivity with a note id and waits until the title shows the subject.
 * commentPage and comments find the pager's second page and read its Commentary items. The tests
 * cover voting and changing the vote, checked against server counts. They also cover commenting
 * and opening a chat with the commenter, coming back after leaving mid-load, and paging through
 * twelve comments.
 */
package com.renlerio.lol.depth;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.ui.notedepth.NoteDepthCommentFargment;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.support.dialog.DialogMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Read a depth note, vote once, change the vote, comment, chat with a commenter, and page through its comments. */
public class DepthDetailTest extends UserTestBase {

    static XSNoteDepthDetailActivity openNote(int id, final String subject) throws Exception {
        // groupid is always 1 here. The title wait below is what tells callers the note has
        // loaded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XSNoteDepthDetailActivity.class)
                .putExtra("noteid", id).putExtra("groupid", 1);
        XSNoteDepthDetailActivity a = start(XSNoteDepthDetailActivity.class, i);
        final TextView title = (TextView) a.findViewById(R.id.title_TV);
        waitFor("the note", () -> subject.equals(title.getText().toString()));
        return a;
    }

    @Test
    public void readVoteOnceCommentAndChat() throws Exception {
        String subject = "读" + System.nanoTime();
        // The note is posted by a separately registered author before signIn, so the voting reader
        // is a different account from the author.
        int id = DepthBrowseTest.postDepth(subject);
        int me = signIn("reader");
        final XSNoteDepthDetailActivity a = openNote(id, subject);

        final TextView fav = (TextView) a.findViewById(R.id.fav_btn);
        fav.performClick();
        // The button text carries the count, so one counted vote reads "爽 1".
        waitFor("the vote counted", () -> "爽 1".equals(fav.getText().toString()));
        // A second tap on the same screen must not add a vote; the server's dingnum checked below
        // has to stay 1.
        fav.performClick();
        // a new screen on the same note keeps the vote: tapping again sends nothing
        final XSNoteDepthDetailActivity again = openNote(id, subject);
        again.findViewById(R.id.fav_btn).performClick();
        // No text change signals that nothing was sent. The test therefore sleeps, runs the main
        // looper, and then reads dingnum from the server.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, call(SDK + "xiume_group/post_view?postid=" + id, null).getInt("dingnum"));
        final TextView keng = (TextView) a.findViewById(R.id.unfav_btn);
        // The change of vote is checked on both buttons and on the server: cainum rises to 1 and
        // dingnum falls back to 0.
        keng.performClick(); // the vote changed to 坑
        waitFor("the vote changed", () -> "坑 1".equals(keng.getText().toString()) && "爽 0".equals(fav.getText().toString()));
        assertEquals(1, call(SDK + "xiume_group/post_view?postid=" + id, null).getInt("cainum"));
        assertEquals(0, call(SDK + "xiume_group/post_view?postid=" + id, null).getInt("dingnum"));

        EditText input = (EditText) a.findViewById(R.id.fast_review_et);
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input); // Robolectric keeps the activity's focus apart from the window's
        input.setText("好文章写得真好");
        a.findViewById(R.id.review_post_btn).performClick();
        // The tag follows the support library's FragmentPagerAdapter form "android:switcher:<pager
        // id>:<position>", so position 1 is the comment page.
        final String tag = "android:switcher:" + a.findViewById(R.id.viewpager).getId() + ":1";
        waitFor("the comment page", () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        final ListView comments = ((PullToRefreshListView) ((NoteDepthCommentFargment) f).getView()
                .findViewById(R.id.pull_Refresh)).getRefreshableView();
        waitFor("the comment listed", () -> DepthBrowseTest.rowWith(comments, "好文章写得真好") >= 0);

        int row = DepthBrowseTest.rowWith(comments, "好文章写得真好");
        // Clicking the comment row opens a DialogMenu fragment tagged commentary_menu. Its second
        // child is clicked as the chat entry.
        comments.performItemClick(null, row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogMenu menu = (DialogMenu) a.getSupportFragmentManager().findFragmentByTag("commentary_menu");
        ((android.view.ViewGroup) menu.getView()).getChildAt(1).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The commenter is the signed-in reader, so the chat intent's userId must be "xs" followed
        // by that reader's uid.
        assertEquals("xs" + me, chat.getStringExtra("userId"));
    }

    /** Leaving the note while it loads and coming back shows the note. */
    @Test
    public void leavingWhileLoadingAndComingBackShowsTheNote() throws Exception {
        String subject = "离" + System.nanoTime();
        int id = DepthBrowseTest.postDepth(subject);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XSNoteDepthDetailActivity.class)
                .putExtra("noteid", id).putExtra("groupid", 1);
        // The controller is driven step by step instead of setup(), so the screen can be paused
        // and stopped right after resume, before the note answer arrives.
        ActivityController<XSNoteDepthDetailActivity> c = Robolectric.buildActivity(XSNoteDepthDetailActivity.class, i)
                .create().start().postCreate(null).resume();
        c.pause().stop(); // the user left before the note arrived
        // The sleep lets the note request finish while the activity is stopped.
        Thread.sleep(500);
        // Once restarted, the title must show the subject, whether the answer landed while the
        // screen was stopped or after.
        c.restart().resume().visible();
        final TextView title = (TextView) c.get().findViewById(R.id.title_TV);
        waitFor("the note", () -> subject.equals(title.getText().toString()));
    }

    /**
     * Returns null until the pager has created its page at position 1.
     */
    static NoteDepthCommentFargment commentPage(XSNoteDepthDetailActivity a) {
        return (NoteDepthCommentFargment) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + a.findViewById(R.id.viewpager).getId() + ":1");
    }

    /** The comments listed on the comment page, in order. */
    static List<String> comments(NoteDepthCommentFargment f) {
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_Refresh)).getRefreshableView();
        List<String> l = new ArrayList<String>();
        // Rows whose item is not a Commentary are skipped, so only comment texts are collected, in
        // list order.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof Commentary) l.add(((Commentary) list.getItemAtPosition(i)).content);
        return l;
    }

    /** A note with more comments than one server page: loading the next page lists each comment once. */
    @Test
    public void nextCommentPageListsEachCommentOnce() throws Exception {
        String subject = "评" + System.nanoTime();
        int id = DepthBrowseTest.postDepth(subject);
        String sid = register("commenter").getString("sid");
        List<String> posted = new ArrayList<String>();
        // Twelve comments come from one separately registered account, each ending with the
        // subject so they belong only to this note.
        for (int i = 0; i < 12; i++) {
            posted.add("第" + i + "条评论" + subject);
            call(SDK + "xiume_group/post_comment_add?sid=" + sid, "postid=" + id + "&content=" + enc(posted.get(i)));
        }
        final XSNoteDepthDetailActivity a = openNote(id, subject);
        a.findViewById(R.id.review_btn).performClick();
        // The first page must hold exactly ten comments, which leaves two for the next page.
        waitFor("the first comment page", () -> commentPage(a) != null && comments(commentPage(a)).size() == 10);

        commentPage(a).onLastItemVisible(); // the list scrolled to its end
        waitFor("the next comment page", () -> comments(commentPage(a)).size() > 10);
        List<String> shown = comments(commentPage(a));
        // Sorting both lists compares their contents regardless of server order; any duplicate or
        // missing comment makes them unequal.
        Collections.sort(shown);
        Collections.sort(posted);
        assertEquals(posted, shown);
    }
}
