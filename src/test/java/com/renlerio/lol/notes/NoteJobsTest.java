/*
 * Tests the note screens reached from the main screen: XiuActivity's tabbed list, its topic
 * buttons and friends filter, the picture pager, the my-notes screen, the likers list and the
 * issues list. Each test first builds its data through the server's endpoints (accounts, notes,
 * likes, friends, favourites). It then opens screens the way a user would and checks rows as the
 * list adapters render them. Screens a click opens are started with the same intent through
 * next(), which also checks the intent's target class.
 */
package com.renlerio.lol.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.lol.ui.player.RelatedmeActivity;
import com.renlerio.lol.ui.player.XSNotesActivity;
import com.renlerio.lol.ui.xiu.PublicIssuesActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.slidingtab.SlidingTabs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note screens: XiuActivity's list, pictures, my notes, who liked a note, and the issues list from its banner. */
public class NoteJobsTest extends NoteTestBase {

    /**
     * Both the XiuActivity list and the likers list sit inside a PullToRefreshListView. The inner
     * ListView is what row() and rowShows() read.
     */
    private static ListView ptrList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void sideMenuOpensNoteFeedAndTabLoadsItsList() throws Exception {
        // The friend posts three notes: a plain one, one with cid=3 and one under a topic. The
        // signed-in account posts its own note, adds the friend and likes only the plain note
        // (t=1).
        JSONObject friend = register("xiu");
        String sid = friend.getString("sid");
        String plain = postNote(sid, "plain xiu note", null);
        postNote(sid, "contributed xiu note", "&cid=3");
        postNote(sid, "best of today", "&topic=" + enc("今日最佳"));
        String me = signIn("xiuview").getString("sid");
        postNote(me, "my own xiu note", null);
        call("friend_add", "sid=" + me + "&friend=" + friend.getString("uid"));
        call("forum_ding", "sid=" + me + "&id=" + plain + "&t=1");
        XiuActivity xiu = openXiu();
        ListView list = ptrList(xiu, R.id.list_xiu);
        waitUntil("the newest notes", () -> list.getAdapter() != null && rowShows(list, "plain xiu note") && rowShows(list, "contributed xiu note"));
        SlidingTabs tabs = xiu.findViewById(R.id.sliding_tab);
        // Tab 1 must list the liked note and not the unliked cid=3 note. Tab 7 must list only the
        // cid=3 note.
        tabs.getTabView(1).performClick();
        waitUntil("the hot list: liked notes", () -> rowShows(list, "plain xiu note") && !rowShows(list, "contributed xiu note"));
        tabs.getTabView(7).performClick();
        waitUntil("the contributed tab's list", () -> !rowShows(list, "plain xiu note") && rowShows(list, "contributed xiu note"));

        // The topic buttons live in the list's last header view. The adapter returns that header
        // at position getHeaderViewsCount() - 1.
        View topics = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list); // the topic buttons
        // The topic buttons are found by integer tag, so tag 0 is the first one.
        waitUntil("the topic buttons", () -> topics.findViewWithTag(0) != null);
        assertEquals("#今日最佳#", ((android.widget.Button) topics.findViewWithTag(0)).getText().toString());
        topics.findViewWithTag(0).performClick();
        RelatedmeActivity topicScreen = next(xiu, RelatedmeActivity.class);
        ListView topicList = ((PullDownView) topicScreen.findViewById(R.id.pull_down_view)).getListView();
        // The topic screen must list only notes under that topic, so the plain note must be
        // absent.
        waitUntil("the topic's notes", () -> topicList.getAdapter() != null && rowShows(topicList, "best of today") && !rowShows(topicList, "plain xiu note"));

        xiu.findViewById(R.id.xiu_yq).performClick();
        // The friends filter must show the friend's note and leave out the signed-in account's own
        // note.
        waitUntil("friends' notes", () -> rowShows(list, "plain xiu note") && !rowShows(list, "my own xiu note"));
    }

    @Test
    public void pictureOfNoteOpensPagerAndFavourites() throws Exception {
        String author = register("pic").getString("sid");
        String second = uploadPic(author);
        // Two picture ids are joined by "+" in picids. The pager later counts two pages both from
        // the list row and from the detail screen.
        String id = postNote(author, "note with a picture", "&picids=" + uploadPic(author) + "+" + second);
        String sid = signIn("picfan").getString("sid");
        XiuActivity xiu = openXiu();
        ListView list = ptrList(xiu, R.id.list_xiu);
        waitUntil("the note listed", () -> row(list, "note with a picture") != null);
        View row = row(list, "note with a picture");
        row.findViewById(R.id.iv_image_thumb_first).performClick();
        PhotoActivity pics = next(xiu, PhotoActivity.class);
        assertEquals(2, ((android.support.v4.view.ViewPager) pics.findViewById(R.id.vp_photo)).getAdapter().getCount());

        // Clicks position getHeaderViewsCount(), the first row past the headers, with the found
        // row passed as the view. The resulting detail screen is then checked to show the picture.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        XiuDetailsActivity detail = next(xiu, XiuDetailsActivity.class);
        waitUntil("the picture shown", () -> detail.findViewById(R.id.iv_image_thumb_first) != null);
        detail.findViewById(R.id.iv_image_thumb_first).performClick();
        PhotoActivity photo = next(detail, PhotoActivity.class);
        assertEquals(2, ((android.support.v4.view.ViewPager) photo.findViewById(R.id.vp_photo)).getAdapter().getCount());
        ((android.support.v4.view.ViewPager) photo.findViewById(R.id.vp_photo)).setCurrentItem(1); // the second picture is kept
        ((CheckBox) photo.findViewById(R.id.iv_photoView_collect)).setChecked(true);
        // Checking the collect box finishes the photo screen, and that is the sign that the
        // favourite request completed.
        waitUntil("the favourite stored", photo::isFinishing);
        JSONArray favs = call("attachment_fav_list/1?sid=" + sid, null).getJSONArray("att");
        assertEquals(id, favs.getJSONObject(0).getString("id"));
        // The favourite holds the picture that was on screen, page 1, so its URL ends with the
        // second upload's id.
        assertTrue(favs.getJSONObject(0).getString("pic").endsWith("/" + second + ".png"));
    }

    @Test
    public void myNotesAndFavouritesListWhatServerHolds() throws Exception {
        String other = postNote(register("fav").getString("sid"), "someone else's note", null);
        String sid = signIn("mine").getString("sid");
        postNote(sid, "a note of mine", null);
        call("fav", "sid=" + sid + "&fid=" + other);
        // The screen takes its tab titles from the string_plus array. The first tab shows the
        // account's own notes.
        Intent i = new Intent(RuntimeEnvironment.application, XSNotesActivity.class)
                .putExtra("titles_res_id", R.array.string_plus).putExtra("title", "秀爽");
        XSNotesActivity a = Robolectric.buildActivity(XSNotesActivity.class, i).setup().get();
        ListView list = ptrList(a, R.id.ptr_listview);
        waitUntil("my notes", () -> list.getAdapter() != null && rowShows(list, "a note of mine") && !rowShows(list, "someone else's"));
        ((RadioGroup) a.findViewById(R.id.titles_rg)).getChildAt(2).performClick();
        // Radio button 2 switches the same list to favourites, which holds only the other
        // account's note added through "fav".
        waitUntil("my favourites", () -> rowShows(list, "someone else's note") && !rowShows(list, "a note of mine"));
    }

    @Test
    public void whoLikedNoteListsTheVoters() throws Exception {
        String id = postNote(register("liked").getString("sid"), "a much liked note", null);
        JSONObject hater = register("hater");
        // The t=2 vote is the opposite of a like, so this account must not appear among the
        // likers.
        call("forum_ding", "sid=" + hater.getString("sid") + "&id=" + id + "&t=2");
        String fan = null;
        for (int i = 0; i < 101; i++) { // past 100 likes the row shows the likers' button
            JSONObject f = register("fan");
            call("forum_ding", "sid=" + f.getString("sid") + "&id=" + id + "&t=1");
            // Only the first fan's username is kept, as the name the likers list must show.
            if (fan == null) fan = f.getString("username");
        }
        XiuActivity xiu = openXiu();
        ListView rows = ptrList(xiu, R.id.list_xiu);
        waitUntil("the note listed", () -> row(rows, "a much liked note") != null);
        View button = row(rows, "a much liked note").findViewById(R.id.tab_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        UserAboutActivity a = next(xiu, UserAboutActivity.class);
        // Running the main looper's pending work lets the likers screen begin its load before its
        // list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = ptrList(a, R.id.pull_Refresh);
        // fan is reassigned in the loop, so the lambda below needs this final copy.
        String first = fan;
        waitUntil("the likers listed", () -> list.getAdapter() != null && rowShows(list, first));
        assertFalse(rowShows(list, hater.getString("username")));
    }

    @Test
    public void issuesFromTheirBannerListedAndRowOpensNote() throws Exception {
        String sid = register("issue").getString("sid");
        postNote(sid, "first issue", "&topic=" + enc("站务"));
        String newest = postNote(sid, "second issue", "&topic=" + enc("站务"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home feed is the fragment tagged "kinds" in the child manager of the fragment in
        // fl_index.
        KindsItemFragment feed = (KindsItemFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_index)
                .getChildFragmentManager().findFragmentByTag("kinds");
        // More than two banners must be loaded before page 2 can be selected.
        waitUntil("the banners", () -> feed.bannerPager.getAdapter() != null && feed.bannerPager.getAdapter().getCount() > 2);
        feed.bannerPager.setCurrentItem(2); // 站务公告, the home feed's third banner
        View banner = null;
        // The clicked banner is the pager child whose BannerBean has type 3. The pager's children
        // are scanned, not page 2 by index.
        for (int i = 0; i < feed.bannerPager.getChildCount(); i++)
            if (((BannerBean) feed.bannerPager.getChildAt(i).getTag(R.id.TAG_BANNER_BEAN)).type == 3) banner = feed.bannerPager.getChildAt(i);
        banner.performClick();
        PublicIssuesActivity a = next(main, PublicIssuesActivity.class);
        ListView list = ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
        waitUntil("both issues", () -> list.getAdapter() != null && rowShows(list, "first issue") && rowShows(list, "second issue"));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(XiuDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The first row past the headers must open the newer of the two issues, so the list puts
        // the newest issue first.
        assertEquals(newest, open.getStringExtra("fid"));
    }

    /** A topic that no note names: the list gives way to the no-content message. */
    @Test
    public void emptyTopicShowsNoContentMessage() throws Exception {
        // System.nanoTime() in the title gives a topic that no earlier note has used.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RelatedmeActivity.class)
                .putExtra("type", BaseEnum.TOPIC).putExtra("title", "#无人话题" + System.nanoTime() + "#");
        RelatedmeActivity topic = Robolectric.buildActivity(RelatedmeActivity.class, open).setup().get();
        View noContent = topic.findViewById(R.id.ll_nomsg);
        waitUntil("the no-content message", noContent::isShown);
        assertFalse(((PullDownView) topic.findViewById(R.id.pull_down_view)).getListView().isShown());
    }
}
