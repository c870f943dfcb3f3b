package com.renlerio.lol.notes;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.PhotoActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 (XiuActivity), 23 (pictures), 24 (my notes), 25 (who liked), 26 (issues by URL). */
public class NoteJobsTest extends NoteTestBase {

    /** Starts the activity the screen a asked for, with the intent it built. */
    private static <T extends Activity> T next(Activity a, Class<T> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static ListView ptrList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void sideMenuOpensNoteFeedAndTabLoadsItsList() throws Exception {
        JSONObject friend = register("xiu");
        String sid = friend.getString("sid");
        postNote(sid, "plain xiu note", null);
        postNote(sid, "contributed xiu note", "&cid=3");
        String me = signIn("xiuview").getString("sid");
        postNote(me, "my own xiu note", null);
        call("friend_add", "sid=" + me + "&friend=" + friend.getString("uid"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_xxs).performClick();
        XiuActivity xiu = next(main, XiuActivity.class);
        ListView list = ptrList(xiu, R.id.list_xiu);
        waitUntil("the newest notes", () -> list.getAdapter() != null && rowShows(list, "plain xiu note") && rowShows(list, "contributed xiu note"));
        ((SlidingTabs) xiu.findViewById(R.id.sliding_tab)).getTabView(7).performClick();
        waitUntil("the contributed tab's list", () -> !rowShows(list, "plain xiu note") && rowShows(list, "contributed xiu note"));
        xiu.findViewById(R.id.xiu_yq).performClick();
        waitUntil("friends' notes", () -> rowShows(list, "plain xiu note") && !rowShows(list, "my own xiu note"));
    }

    @Test
    public void pictureOfNoteOpensPagerAndFavourites() throws Exception {
        String author = register("pic").getString("sid");
        String id = postNote(author, "note with a picture", "&picids=" + uploadPic(author));
        String sid = signIn("picfan").getString("sid");
        Intent open = new Intent(RuntimeEnvironment.application, XiuDetailsActivity.class).putExtra("fid", id);
        XiuDetailsActivity detail = Robolectric.buildActivity(XiuDetailsActivity.class, open).setup().get();
        waitUntil("the picture shown", () -> detail.findViewById(R.id.iv_image_thumb_first) != null);
        detail.findViewById(R.id.iv_image_thumb_first).performClick();
        PhotoActivity photo = next(detail, PhotoActivity.class);
        assertEquals(1, ((android.support.v4.view.ViewPager) photo.findViewById(R.id.vp_photo)).getAdapter().getCount());
        ((CheckBox) photo.findViewById(R.id.iv_photoView_collect)).setChecked(true);
        waitUntil("the favourite stored", photo::isFinishing);
        JSONArray favs = call("attachment_fav_list/1?sid=" + sid, null).getJSONArray("att");
        assertEquals(id, favs.getJSONObject(0).getString("id"));
    }

    @Test
    public void myNotesAndFavouritesListWhatServerHolds() throws Exception {
        String other = postNote(register("fav").getString("sid"), "someone else's note", null);
        String sid = signIn("mine").getString("sid");
        postNote(sid, "a note of mine", null);
        call("fav", "sid=" + sid + "&fid=" + other);
        Intent i = new Intent(RuntimeEnvironment.application, XSNotesActivity.class)
                .putExtra("titles_res_id", R.array.string_plus).putExtra("title", "秀爽");
        XSNotesActivity a = Robolectric.buildActivity(XSNotesActivity.class, i).setup().get();
        ListView list = ptrList(a, R.id.ptr_listview);
        waitUntil("my notes", () -> list.getAdapter() != null && rowShows(list, "a note of mine") && !rowShows(list, "someone else's"));
        ((RadioGroup) a.findViewById(R.id.titles_rg)).getChildAt(2).performClick();
        waitUntil("my favourites", () -> rowShows(list, "someone else's note") && !rowShows(list, "a note of mine"));
    }

    @Test
    public void whoLikedNoteListsTheVoters() throws Exception {
        String id = postNote(register("liked").getString("sid"), "a liked note", null);
        JSONObject fan = register("fan"), hater = register("hater");
        call("forum_ding", "sid=" + fan.getString("sid") + "&id=" + id + "&t=1");
        call("forum_ding", "sid=" + hater.getString("sid") + "&id=" + id + "&t=2");
        Intent i = new Intent(RuntimeEnvironment.application, UserAboutActivity.class).putExtra("type", 0).putExtra("noteid", Integer.parseInt(id));
        UserAboutActivity a = Robolectric.buildActivity(UserAboutActivity.class, i).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = ptrList(a, R.id.pull_Refresh);
        waitUntil("the liker listed", () -> list.getAdapter() != null && rowShows(list, fan.getString("username")));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void issuesFromUrlListedAndRowOpensNote() throws Exception {
        String sid = register("issue").getString("sid");
        String topic = "站务" + System.nanoTime();
        postNote(sid, "first issue", "&topic=" + enc(topic));
        String newest = postNote(sid, "second issue", "&topic=" + enc(topic));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new ParseXSObj(main).dispatch(new JSONObject().put("type", 3).put("xxsurl", SDK + "forum_topic_forum/?topic=" + enc(topic)));
        PublicIssuesActivity a = next(main, PublicIssuesActivity.class);
        ListView list = ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
        waitUntil("both issues", () -> list.getAdapter() != null && rowShows(list, "first issue") && rowShows(list, "second issue"));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(XiuDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest, open.getStringExtra("fid"));
    }
}
