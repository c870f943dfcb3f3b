/*
 * Exercises offline video downloads. Setup starts MainActivity until the shared video directory
 * path is set, creates that directory and registers free space for it. download drives the detail
 * screen's quality popup to obtain the download-list intent. The tests then poll the download
 * DAO's rows and the visible DownloadView rows through waitFor, which advances the main looper
 * between checks. The first test follows a finished download to the offline player. The second
 * pauses mid-download while the stub server holds segments, resumes, and deletes by long press.
 * The row status values the tests wait for are 2 for finished and 3 for paused.
 */
package com.renlerio.lol.video;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.R;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.db.VideoDao.VideoEnum;
import com.renlerio.lol.ui.video.OpenVideoActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.video.VideoDownloadActivity;
import com.renlerio.support.downloadVideo.DownloadView;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import io.vov.vitamio.widget.VideoView;
import stubserver.StubServer;

import static com.renlerio.lol.video.VideoTest.detailIntent;
import static com.renlerio.lol.video.VideoTest.idle;
import static com.renlerio.lol.video.VideoTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class VideoDownloadTest extends AppTestBase {

    /** The program starts (its splash task sets the storage paths); the storage holds 1 GB free. */
    @Before
    public void startAndFreeSpace() throws Exception {
        // The splash work fills DateEnum's paths in the background. No file path below can be
        // built until videoDirPath is non-null.
        Robolectric.buildActivity(com.renlerio.lol.ui.main.MainActivity.class).setup();
        waitFor("storage paths", () -> DateEnum.INSTANCE.videoDirPath != null);
        new File(DateEnum.INSTANCE.videoDirPath).mkdirs();
        ShadowStatFs.registerStats(DateEnum.INSTANCE.videoDirPath, 262144, 262144, 262144);
    }

    /** Quality popup -> download of playlist and segments -> finished list -> offline player. */
    @Test
    public void downloadFromDetailAndPlayOffline() throws Exception {
        // The list screen is built from the intent the detail screen started, so it receives the
        // chosen video and quality.
        VideoDownloadActivity list = Robolectric.buildActivity(VideoDownloadActivity.class, download(12)).setup().get();
        // Segments arrive over HTTP, and the video row's status reaches 2 only after the download
        // ends, so the test polls.
        waitFor("download done", () -> status(12) == 2);
        // the stored playlist names the 3 segments the server lists, each fetched to its file
        List<String> playlist = Files.readAllLines(new File(Uri.parse(column(12, VideoEnum.FILE_PATH)).getPath()).toPath());
        // Only lines starting with "file:" refer to local segment files. The counter doubles as
        // the index in the expected name: the first must match 12_0.ts, the next 12_1.ts, and so
        // on.
        int segments = 0;
        for (String line : playlist) {
            if (line.startsWith("file:")) {
                assertEquals(StubServer.segment("12_" + segments + ".ts"), read(line));
                segments++;
            }
        }
        assertEquals(3, segments);
        // The segment count is stored as text, hence the string "3".
        assertEquals("3", column(12, VideoEnum.SEGMENT_NUM));

        ((android.widget.RadioButton) list.findViewById(R.id.rb_right)).performClick();
        ListView lv = rows(list);
        // The right-hand radio button switches to the finished tab. The list reloads on a timer,
        // so the row is awaited.
        waitFor("finished row", () -> shown(lv, 12, "已完成") != null);
        DownloadView finished = shown(lv, 12, "已完成");
        // The position comes from getPositionForView because a child's index and its adapter
        // position need not agree.
        lv.performItemClick(finished, lv.getPositionForView(finished), 0);
        Intent play = nextStarted(list, OpenVideoActivity.class);
        // The player receives the stored playlist path unchanged.
        assertEquals(column(12, VideoEnum.FILE_PATH), play.getStringExtra("videoURL"));
        OpenVideoActivity player = Robolectric.buildActivity(OpenVideoActivity.class, play).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.videoView);
        waitFor("local playback", view::isPlaying);
    }

    /** Rules: the row's button pauses (progress kept), resumes at the next segment, and a long press deletes. */
    @Test
    public void pauseResumeAndDelete() throws Exception {
        // While holdSegments is set, the download stays on segment 1 (the OTHER column reads "1"),
        // which leaves time to press pause. The finally block clears it even when an assertion
        // fails.
        server.holdSegments = true;
        try {
            VideoDownloadActivity list = Robolectric.buildActivity(VideoDownloadActivity.class, download(11)).setup().get();
            ListView lv = rows(list);
            waitFor("on segment 1", () -> "1".equals(column(11, VideoEnum.OTHER)) && shown(lv, 11, "下载中..") != null);
            // mActionIV is the row's action button; the first click pauses.
            shown(lv, 11, "下载中..").mActionIV.performClick();
            // Releasing the server only after the click checks that the pause holds once segments
            // can flow again.
            server.holdSegments = false;
            waitFor("paused row", () -> status(11) == 3 && shown(lv, 11, "暂停中..") != null);
            assertEquals(1, done(11));
            DownloadView row = shown(lv, 11, "暂停中..");
            // With one of the three segments done, the bar reads 333.
            assertEquals(333, row.mPrpgressBar.getProgress());

            // A second click on the same button resumes, and all three segment rows must end up
            // done.
            row.mActionIV.performClick();
            waitFor("resumed to the end", () -> status(11) == 2);
            assertEquals(3, done(11));
        } finally {
            server.holdSegments = false;
        }
        // Segment files sit in a folder named by the video id; 11_2 is the third segment's file.
        File dir = new File(DateEnum.INSTANCE.videoDirPath, "11");
        assertTrue(new File(dir, "11_2").isFile());

        // A list screen built without extras still shows the downloads already stored.
        VideoDownloadActivity list = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        ((android.widget.RadioButton) list.findViewById(R.id.rb_right)).performClick();
        ListView lv = rows(list);
        waitFor("finished row", () -> shown(lv, 11, "已完成") != null);
        DownloadView finished = shown(lv, 11, "已完成");
        // The long-click listener is called directly with the finished row. The confirmation
        // dialog's negative button is the one that deletes.
        lv.getOnItemLongClickListener().onItemLongClick(lv, finished, lv.getPositionForView(finished), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Deletion must remove the folder, every DAO row for the video and its list row. The empty
        // prefix matches any status text.
        waitFor("deleted", () -> !dir.exists() && count("video_id=?", "11") == 0 && shown(lv, 11, "") == null);
    }

    /** Opens the detail screen, picks the first quality in the download popup; returns the list screen's intent. */
    static Intent download(int videoId) throws Exception {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, detailIntent(videoId, "v" + videoId)).setup().get();
        // The download button is waited on until enabled, which happens once the stream address
        // has been resolved.
        waitFor("stream url", () -> detail.findViewById(R.id.button_download).isEnabled());
        detail.findViewById(R.id.button_download).performClick();
        PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        // peekNextStartedActivity leaves the start queued, so nextStarted can consume the same
        // intent afterwards.
        waitFor("download list opened", () -> {
            Intent i = shadowOf(detail).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(VideoDownloadActivity.class.getName());
        });
        return nextStarted(detail, VideoDownloadActivity.class);
    }

    static ListView rows(VideoDownloadActivity list) {
        // The pull-to-refresh wrapper holds the ListView whose children are the download rows.
        return ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** The row the list shows for the video once its status text starts with text, else null. */
    static DownloadView shown(ListView lv, int videoId, String text) {
        // Only attached children are searched, so a row scrolled out of view counts as absent.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (row instanceof DownloadView && ((DownloadView) row).videoId == videoId
                    && ((TextView) row.findViewById(R.id.task_progress_tv)).getText().toString().startsWith(text)) {
                return (DownloadView) row;
            }
        }
        return null;
    }

    /**
     * Turns a file URI from the playlist into a path and returns that file's bytes as UTF-8 text.
     */
    static String read(String fileUri) throws Exception {
        return new String(Files.readAllBytes(new File(Uri.parse(fileUri).getPath()).toPath()), StandardCharsets.UTF_8);
    }

    static int count(String selection, String... args) {
        // The cursor is closed before returning, so repeated polling does not leave cursors open.
        Cursor c = VideoDownloadMaster.getInstance().getVideoDao().query(selection, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Segments of the video that are done (STATUE 2). */
    static int done(int videoId) {
        // Segment rows share the video_id and carry the title "segment"; statue 2 marks a finished
        // one.
        return count("video_id=? AND title=? AND statue=?", String.valueOf(videoId), "segment", "2");
    }

    /** A column of the video's own row (not a segment row), or null before the row exists. */
    static String column(int videoId, VideoEnum column) {
        // Excluding title "segment" leaves the video's own row, and only the first match is read.
        Cursor c = VideoDownloadMaster.getInstance().getVideoDao().query("video_id=? AND title!=?",
                new String[]{String.valueOf(videoId), "segment"});
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column.columnName)) : null;
        c.close();
        return value;
    }

    static int status(int videoId) {
        String s = column(videoId, VideoEnum.STATUE);
        // -100 stands for "no row yet", so waits for status 2 or 3 stay false until the row
        // exists.
        return s == null ? -100 : Integer.parseInt(s);
    }

    /** Like waitUntil, but lets the main looper's clock run (the list reloads on a 1 s timer). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds, idling before each check and sleeping 20 ms between rounds.
        // VideoTest.idle advances the clock 50 ms per round, so the 1 s reload timer fires after
        // about 20 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
