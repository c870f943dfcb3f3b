/*
 * Covers the settings screen reached from the main screen. openMore clicks the main screen's
 * btn_bmp and builds MoreActivity from the intent that click started. Each test then drives one
 * setting or service and checks where the app reads the result: AppManager, the chat options,
 * DateEnum, the image caches, or the server's stored feedback and device tokens. The folder test
 * clears the in-memory value and starts the main screen again, so the value must come back from
 * storage.
 */
package com.renlerio.lol.more;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.ck.AdRequest;
import com.renlerio.ck.AdView;
import com.renlerio.listener.AdListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.start.StartSteps;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.more.SubmitIdeaActivity;
import com.renlerio.md.AdWall;
import com.renlerio.support.DirectoryPicker;
import com.renlerio.md.IAdWallGetPointsNotifier;
import com.renlerio.support.push.PushActivity;
import com.renlerio.support.view.GdtAdView;
import com.renlerio.exception.PBException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StartSteps supplies startMain, click, idle, waitUntil and the server.
 */
public class MoreScreenTest extends StartSteps {

    /**
     * click returns the intent the button started; setup takes the new screen through create,
     * start and resume.
     */
    private static ActivityController<MoreActivity> openMore(MainActivity main) {
        Intent intent = click(main, main.findViewById(R.id.btn_bmp));
        return Robolectric.buildActivity(MoreActivity.class, intent).setup();
    }

    /** Each switch is stored and read back where the app reads it. */
    @Test
    public void switchesStoredAndReadBack() {
        MainActivity main = startMain();
        ActivityController<MoreActivity> first = openMore(main);
        CompoundButton loadPic = (CompoundButton) first.get().findViewById(R.id.loadpic);
        CompoundButton messages = (CompoundButton) first.get().findViewById(R.id.setting_voice);
        // Defaults: the picture switch is off while the load type is 2, and message notifications
        // are on.
        assertFalse(loadPic.isChecked());
        assertTrue(messages.isChecked());
        assertEquals(2, AppManager.getInstance().getLoadNetPicType());
        loadPic.performClick();
        messages.performClick();
        // The first screen goes through pause, stop and destroy before values are read, so they
        // are checked after its whole lifecycle.
        first.pause().stop().destroy();

        assertEquals(0, AppManager.getInstance().getLoadNetPicType()); // no network images off Wi-Fi
        assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
        // A second screen from the same main screen must show both switches flipped, read back
        // from what was stored.
        MoreActivity again = openMore(main).get();
        assertTrue(((CompoundButton) again.findViewById(R.id.loadpic)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.setting_voice)).isChecked());
    }

    /** The video folder chosen in the picker is shown again after a restart. */
    @Test
    public void chosenVideoFolderShownAfterRestart() throws Exception {
        MoreActivity more = openMore(startMain()).get();
        more.findViewById(R.id.video_set_in).performClick();
        Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
        // The folder sits beside the external storage directory, not inside it; mkdirs must create
        // it, so it cannot exist before the test.
        File folder = new File(Environment.getExternalStorageDirectory().getParentFile(), "my_videos");
        assertTrue(folder.mkdirs());
        DirectoryPicker picker = Robolectric.buildActivity(DirectoryPicker.class, pick).setup().get();
        ListView dirs = (ListView) picker.findViewById(R.id.lv_extract);
        // Scans the picker's rows by item value; if the folder is missing, the scan runs past the
        // last row and fails there.
        int row = 0;
        while (!"my_videos".equals(dirs.getAdapter().getItem(row))) row++;
        dirs.performItemClick(null, row, row);
        // The picker's result is handed back to the settings screen with receiveResult.
        shadowOf(more).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        DateEnum.INSTANCE.videoDirPath = null; // a new process
        MainActivity main = startMain();
        // Starting the main screen must restore the path from storage, which the test checks by
        // waiting on DateEnum.
        waitUntil("the folder restored", () -> folder.getAbsolutePath().equals(DateEnum.INSTANCE.videoDirPath));
        TextView shown = (TextView) openMore(main).get().findViewById(R.id.video_set_in_txt);
        // The row shows its label, a line break and the full path.
        assertEquals("视频路径\n" + folder.getAbsolutePath(), shown.getText().toString());
    }

    /** Clear cache empties the image caches the app filled. */
    @Test
    public void clearCacheEmptiesImageCache() {
        MainActivity main = startMain();
        String url = "http://img.gamehub.example/article/1.png";
        ImageLoader loader = ImageLoader.getInstance();
        // loadImageSync fills both the memory cache and the disk cache for the URL.
        assertNotNull(loader.loadImageSync(url));
        File cached = loader.getDiskCache().get(url);
        assertTrue(cached.exists());
        // The keys are copied before the clear, so the later check compares against what was
        // loaded before the click.
        final java.util.List<String> loaded = new java.util.ArrayList<>(loader.getMemoryCache().keys());
        assertFalse(loaded.isEmpty());
        MoreActivity more = openMore(main).get();
        more.findViewById(R.id.clear_cache).performClick();
        // The disk file must be gone right after the click, with no wait.
        assertFalse(cached.exists());
        assertTrue(loader.getMemoryCache().keys().stream().noneMatch(loaded::contains)); // screens still shown may load more
        assertEquals("干干净净！", ShadowToast.getTextOfLatestToast());
    }

    /** Feedback reaches the server; an empty text is refused. */
    @Test
    public void feedbackReachesServerEmptyRefused() throws Exception {
        MainActivity main = startMain();
        MoreActivity more = openMore(main).get();
        more.findViewById(R.id.work_suggest_item).performClick();
        Intent form = shadowOf(more).getNextStartedActivity();
        final SubmitIdeaActivity idea = Robolectric.buildActivity(SubmitIdeaActivity.class, form).setup().get();
        // The count is taken first so only the entry this test sends is checked, whatever earlier
        // tests stored.
        final int before = server.feedbacks().size();
        // The title bar's right button submits; with empty content it only shows the refusal
        // toast.
        idea.layout.righButton.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) idea.findViewById(R.id.submit_idea_content)).setText("视频加载太慢");
        ((EditText) idea.findViewById(R.id.submit_idea_contact)).setText("qq 12345");
        idea.layout.righButton.performClick();
        // The screen finishes once the feedback has been sent.
        waitUntil("feedback sent", () -> idea.isFinishing());
        assertEquals(before + 1, server.feedbacks().size());
        // The new entry sits at index before, right after any older entries.
        Map<String, Object> sent = server.feedbacks().get(before);
        assertEquals("视频加载太慢", sent.get("content"));
        assertEquals("qq 12345", sent.get("contact"));
    }

    /** A push payload opens PushActivity on its url; the client id is registered with the server. */
    @Test
    public void pushOpensPayloadAndRegistersClientId() throws Exception {
        MainActivity main = startMain();
        // Both broadcasts use the same intent action; the action extra, paired with either payload
        // or clientid, is what differs between them.
        Intent push = new Intent("com.igexin.sdk.action.push_appid_local");
        push.putExtra("action", 10001);
        // The payload is UTF-8 JSON bytes carrying the page URL.
        push.putExtra("payload", "{\"url\":\"http://www.gamehub.example/client/push.html\"}".getBytes("UTF-8"));
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // idle delivers the broadcast, so the started activity is queued on the application.
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        PushActivity page = Robolectric.buildActivity(PushActivity.class, opened).setup().get();
        assertEquals("http://www.gamehub.example/client/push.html",
                shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());

        Intent cid = new Intent("com.igexin.sdk.action.push_appid_local");
        cid.putExtra("action", 10002);
        cid.putExtra("clientid", "cid42");
        RuntimeEnvironment.getApplication().sendBroadcast(cid);
        // The server stores the client id with a getui_ prefix.
        waitUntil("client id registered", () -> server.deviceTokens().contains("getui_cid42"));
    }

    /** Ads: the note feed has no ad rows and the ad SDK answers "no ad". */
    @Test
    public void adsRunToNoAd() throws Exception {
        final MainActivity main = startMain();
        main.findViewById(R.id.tab_main_xs_note).performClick();
        // Waits until the tab's content holds a RecyclerView that has an adapter.
        waitUntil("note feed", () -> firstList(main.findViewById(R.id.fragment_content)) != null
                && firstList(main.findViewById(R.id.fragment_content)).getAdapter() != null);
        RecyclerView list = firstList(main.findViewById(R.id.fragment_content));
        // Checks the row type of every adapter item, not only the bound rows, and then checks
        // every attached child.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertFalse(list.getAdapter().getItemViewType(i) == 2); // the GdtAdView row type
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i) instanceof GdtAdView);
        }

        // Index 0 is set by the banner's failure callback and index 1 by the ad wall's; the wait
        // needs both.
        final boolean[] failed = new boolean[2];
        AdView banner = new AdView(main);
        banner.setAdListener(new AdListener() {
            public void onReceiveAd() {
            }

            public void onFailedToReceiveAd(PBException e) {
                failed[0] = true;
            }

            public void onPresentScreen() {
            }

            public void onDismissScreen() {
            }
        });
        banner.loadAd(new AdRequest());
        // AdWall is initialized before getPoints is called.
        AdWall.init(main, "pub", "app");
        AdWall.getPoints(new IAdWallGetPointsNotifier() {
            public void onFailReceivePoints() {
                failed[1] = true;
            }

            public void onReceivePoints(String message, Integer points) {
            }
        });
        waitUntil("no ad answers", () -> failed[0] && failed[1]);
        // A banner that got no ad must not report itself ready.
        assertFalse(banner.isReady());
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView found, or null if
     * there is none.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
