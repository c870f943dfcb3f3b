/*
 * Covers the find feature against the test server, using Steps helpers that sign in and post
 * finds. The first test posts two finds and has the second account like the other account's find.
 * It then checks the recommended list, the detail intent, the hot tab's order, the my-finds screen
 * and the main screen's tab bar. The second test likes, comments on and favourites a find from its
 * detail screen. The third installs a made-up package and posts it with one picture. findGrid and
 * findAddButton locate the app grid and the picture layout's add button.
 */
package com.renlerio.lol.find;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.find.AllAppActivity;
import com.renlerio.lol.ui.find.FindActivity;
import com.renlerio.lol.ui.find.FindDetailActivity;
import com.renlerio.lol.ui.find.FindMainActivity;
import com.renlerio.lol.ui.find.PostAppActivity;
import com.renlerio.lol.ui.global.AlbumPicsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.renlerio.lol.find.Steps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindTest extends AppTestBase {

    /** The side menu's find screen lists recommendations, the hot tab most liked first; a row opens its detail; "my finds" lists one's own. */
    @Test
    public void browseRecommendedAndMyFinds() throws Exception {
        Steps.signIn("other42");
        int other = Steps.postFind("Other42");
        String sid = Steps.signIn("finder42").getString("sid");
        final int id = Steps.postFind("Alpha42");
        // The signed-in finder42 likes Other42 by id, so that find has one like and Alpha42 none,
        // which sets the order the hot tab is checked for.
        request("http://x.gamehub.example/sdk/game_faxian_ding/" + other + "?", "sid=" + sid);
        final FindMainActivity main = Robolectric.buildActivity(FindMainActivity.class).setup().get();
        waitUntil("the find list", () -> findText(main.getWindow().getDecorView(), "Alpha42") != null);

        View row = findText(main.getWindow().getDecorView(), "Alpha42");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FindDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("note_id", 0));

        ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1); // 热门
        // The first fragment of the activity is taken as the tab host. Its child fragments are
        // then matched by their type argument rather than by pager position.
        android.support.v4.app.Fragment tabs = main.getSupportFragmentManager().getFragments().get(0);
        for (android.support.v4.app.Fragment f : tabs.getChildFragmentManager().getFragments())
            if ("hot".equals(f.getArguments().getString("type"))) {
                ListView hot = ((com.renlerio.lol.base.BasePTRListFragment) f).listView;
                // The first item after the header views must be Other42, the liked find; adding
                // getHeaderViewsCount skips any header rows.
                waitUntil("the hot list, most liked first", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > hot.getHeaderViewsCount()
                        && "Other42".equals(((com.renlerio.lol.bean.AppFind) hot.getItemAtPosition(hot.getHeaderViewsCount())).appName));
            }

        Intent my = new Intent(main, FindActivity.class).putExtra("type", "my");
        final FindActivity mine = Robolectric.buildActivity(FindActivity.class, my).setup().get();
        waitUntil("my finds", () -> findText(mine.getWindow().getDecorView(), "Alpha42") != null);
        // My finds list only the signed-in account's posts, so Other42 must be absent.
        assertNull(findText(mine.getWindow().getDecorView(), "Other42"));

        // the main screen's 发现 tab, 最新 then back to 热门 with no scroll: the tab bar stays
        com.renlerio.lol.ui.main.MainActivity home = Robolectric.buildActivity(com.renlerio.lol.ui.main.MainActivity.class).setup().get();
        home.findViewById(R.id.tab_main_find).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The find tab's fragment is found inside the fragment in fl_index, under a tag made from
        // the tab button's id as a string.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.getSupportFragmentManager().findFragmentById(R.id.fl_index)
                .getChildFragmentManager().findFragmentByTag("" + R.id.tab_main_find).getView().findViewById(R.id.view_pager);
        // Jumping to page 2 and back to page 1 without smooth scrolling switches tabs without any
        // list scroll.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(1, false);
        // Twenty rounds of 100 ms looper time with real sleeps let delayed work settle before the
        // bar's translation is read.
        for (int i = 0; i < 20; i++, Thread.sleep(100)) shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A translationY of 0 means the tab switches did not move the radio_gorup bar.
        assertEquals(0f, home.findViewById(R.id.radio_gorup).getTranslationY(), 0f);
    }

    /** The detail shows the app; a like counts once; a comment shows under it; a favourite lands in the favourites tab. */
    @Test
    public void detailLikeOnceCommentAndFavourite() throws Exception {
        Steps.signIn("poster43");
        final int id = Steps.postFind("Beta43");
        Steps.signIn("reader43");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class).putExtra("note_id", id);
        final FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
        final View root = detail.getWindow().getDecorView();
        // The detail is ready once both the app name and the counter text "赞 0" are shown.
        waitUntil("the detail", () -> findText(root, "Beta43") != null && findText(root, "赞 0") != null);

        findText(root, "赞 0").performClick();
        waitUntil("the like", () -> findText(root, "已赞 1") != null);
        // A second tap on the already-liked counter must give a toast instead of a second like.
        findText(root, "已赞 1").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());

        ((EditText) root.findViewById(R.id.detail_comment_edittext)).setText("Nice pick, thanks");
        root.findViewById(R.id.detail_comment_send).performClick();
        waitUntil("the comment", () -> findText(root, "Nice pick, thanks") != null);

        findText(root, "收藏").performClick();
        // opened again, the like stands on the server and in the local flags, and the comment is listed
        final FindDetailActivity again = Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
        waitUntil("the like and comment kept", () -> findText(again.getWindow().getDecorView(), "已赞 1") != null
                && findText(again.getWindow().getDecorView(), "Nice pick, thanks") != null);

        Intent my = new Intent(detail, FindActivity.class).putExtra("type", "my");
        final FindActivity mine = Robolectric.buildActivity(FindActivity.class, my).setup().get();
        ((android.support.v4.view.ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil("the favourite", () -> findText(mine.getWindow().getDecorView(), "Beta43") != null);
    }

    /** Recommend an installed app with pictures; without a chosen app the post is refused. */
    @Test
    public void recommendAnInstalledApp() throws Exception {
        Steps.signIn("poster44");
        // A minimal PackageInfo with a non-localized label is installed in Robolectric's package
        // manager, so the app picker can list it.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.example.gamma";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Gamma44";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);

        PostAppActivity post = Robolectric.buildActivity(PostAppActivity.class).setup().get();
        View root = post.getWindow().getDecorView();
        ((EditText) post.findViewById(R.id.app_title)).setText("Gamma for all");
        ((EditText) post.findViewById(R.id.post_content)).setText("A handy app that I use every single day.");
        // check_label is clicked before the first post. With no app picked yet, the post is
        // refused with a toast and the screen stays open.
        post.findViewById(R.id.check_label).performClick();
        post.layout.righButton.performClick();
        assertEquals("获取应用信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        post.findViewById(R.id.app_info).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(AllAppActivity.class.getName(), pick.getComponent().getClassName());
        AllAppActivity apps = Robolectric.buildActivity(AllAppActivity.class, pick).setup().get();
        GridView grid = findGrid(apps.getWindow().getDecorView());
        int at = -1;
        for (int i = 0; i < grid.getCount(); i++)
            if (((PackageInfo) grid.getItemAtPosition(i)).packageName.equals(pkg.packageName)) at = i;
        grid.performItemClick(null, at, 0);
        assertTrue(apps.isFinishing());
        // Robolectric does not pass activity results between screens by itself, so the picker's
        // result code and intent are handed to the post screen here.
        shadowOf(post).receiveResult(pick, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        assertEquals("Gamma44", String.valueOf(((TextView) post.findViewById(R.id.app_info)).getText()));

        ArrayList<String> pics = new ArrayList<String>();
        // one picture is enough, as the refusal's message says
        for (int i = 0; i < 1; i++) {
            File f = new File(post.getCacheDir(), "shot" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            // Four bytes, the start of the PNG signature, give the picture a real file on disk.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            out.close();
            pics.add(f.getAbsolutePath());
        }
        View add = findAddButton((android.view.ViewGroup) post.findViewById(R.id.picture_layout));
        add.performClick();
        Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(AlbumPicsActivity.class.getName(), album.getComponent().getClassName());
        // The album's answer is fed back under pics_list with RESULT_OK, carrying the one file
        // path.
        shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics_list", pics));

        post.layout.righButton.performClick();
        waitUntil("the post", post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        final FindMainActivity main = Robolectric.buildActivity(FindMainActivity.class).setup().get();
        waitUntil("the new find listed", () -> findText(main.getWindow().getDecorView(), "Gamma44") != null);
        // the app's icon is the find's icon, apart from its picture
        org.json.JSONObject find = request("http://x.gamehub.example/sdk/game_faxian_list/1?", null).getJSONArray("faxian").getJSONObject(0);
        assertEquals(1, find.getJSONArray("morepic").length());
        // The single picture is stored under morepic, and its ico must differ from the find's own
        // ico.
        assertNotEquals(find.getJSONArray("morepic").getJSONObject(0).getString("ico"), find.getString("ico"));
    }

    /**
     * Depth-first search that returns the first GridView under v, or null if there is none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    private static View findAddButton(android.view.ViewGroup pics) {
        // The add button is taken as the layout's last child. With no children, getChildAt(-1)
        // returns null and the getTag call below throws.
        View last = pics.getChildAt(pics.getChildCount() - 1);
        // A child with a tag under R.id.index is taken to be the add button; any other last child
        // fails the test here.
        assertNotNull(last.getTag(R.id.index));
        return last;
    }
}
