/*
 * Robolectric tests of the app's life cycle around the main screen: the update offer, the store
 * page on a counted start, back-to-quit, the share picker, the crash log and the lifetime of
 * AppService and push. Each test starts MainActivity, drives it with click and idle, and polls
 * slow work with waitUntil until its result shows. Exits of the process are caught by runUntilExit
 * or seen through ShadowProcess, so the test keeps running. A test that changes the shared
 * server's version puts it back in a finally block, so later tests see version 1 again.
 */
package com.renlerio.lol.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.service.AppService;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.main.QuitDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import com.igexin.sdk.PushManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLifeTest extends StartSteps {

    /** A newer version on the server brings the update dialog; the current one does not. */
    @Test
    public void newerServerVersionOffersDownloadElseLatest() throws Exception {
        // The server is set to report version 2 with this APK link and note, which the start-up
        // check is expected to treat as newer.
        server.setAppVersion(2, "http://x.gamehub.example/apk/lol-2.apk", "修复若干问题");
        MainActivity main;
        try {
            main = startMain();
            // The dialog appears only after the version request answers, so it is polled for
            // rather than asserted right after start.
            waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Reset in finally so that even a failed wait leaves the server at version 1 with its
            // no-update note, which the manual check below and other tests rely on.
            server.setAppVersion(1, "", "已是最新版本");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        // The positive button should start a view of the APK link; idle runs the posted work
        // before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals("http://x.gamehub.example/apk/lol-2.apk", download.getDataString());

        // MoreActivity is built from the intent the bmp menu button starts, so it gets the same
        // extras a real tap would give it.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                click(main, main.findViewById(R.id.btn_bmp))).setup().get();
        more.findViewById(R.id.check_update).performClick();
        // With the server back at version 1, a manual check answers with a toast carrying the
        // server's note instead of a dialog.
        waitUntil("no-update toast", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The button must be enabled again once the check is done, so that a second check stays
        // possible.
        assertTrue(more.findViewById(R.id.check_update).isEnabled());
    }

    /** Every 26th start opens the store page; other starts do not. */
    @Test
    public void rateNagOnEvery26thStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The counter is preset to 25 and committed synchronously before the activity starts; this
        // start should raise it to 26, the start on which the store page opens.
        app.getSharedPreferences("com.renlerio.lol.config", 0).edit().putInt("app_start_num", 25).commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final java.util.List<Intent> opened = new java.util.ArrayList<Intent>();
        final String store = "market://details?id=" + app.getPackageName();
        // started() consumes the intents it returns, so each poll adds them to opened and searches
        // everything collected so far, including the splash that comes first.
        waitUntil("store page", () -> {
            opened.addAll(started(main));
            for (Intent i : opened) if (store.equals(i.getDataString())) return true;
            return false;
        });
    }

    /** Back twice asks before quitting; quit ends the process. */
    @Test
    public void secondBackAsksThenQuits() {
        MainActivity main = startMain();
        main.onBackPressed();
        idle();
        // After a single back press no quit dialog exists yet; only the second press adds it under
        // the tag quit.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("quit") == null);
        main.onBackPressed();
        idle();
        DialogFragment quit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("quit");
        assertTrue(quit instanceof QuitDialogFragment);
        TextView confirm = (TextView) quit.getDialog().findViewById(R.id.quit_app_confirm);
        assertEquals("退出应用后无法接受消息\n确定退出？", confirm.getText().toString());
        // ShadowProcess records killProcess instead of ending the JVM, so the kill can be checked
        // both before and after the exit tap.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        quit.getDialog().findViewById(R.id.quit_app_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The side menu's share entry offers the share platforms. */
    @Test
    public void shareAppOffersPlatforms() {
        MainActivity main = startMain();
        click(main, main.findViewById(R.id.btn_share_app));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // The picker must list exactly these three platforms, in this order.
        assertArrayEquals(new CharSequence[] {"QZone", "SinaWeibo", "WechatMoments"}, shadowOf(picker).getItems());
    }

    /** An uncaught exception is written to the crash log before the process ends. */
    @Test
    public void uncaughtExceptionWritesCrashLog() throws Exception {
        // External storage is reported as mounted so that the crash handler has a place to write
        // its log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startMain();
        // The default handler is read after startMain, so it is the one set during start-up; it is
        // called directly because a real uncaught throw would end the test thread.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler ends the process after writing; runUntilExit turns that exit into an
        // exception and asserts that it happened.
        runUntilExit(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash-probe")));
        // The log folder is named crash and sits next to the Downloads folder, directly under the
        // app's external files root.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .getParentFile(), "crash");
        File[] logs = dir.listFiles();
        // Exactly one file is expected, so the folder must be empty when the test starts.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("crash-probe"));
        // Besides the exception message, the log must carry the app's version name.
        assertTrue(log.contains("versionName=1.0"));
    }

    /** The main screen starts AppService; turning the phone keeps it; leaving it stops the service and push. */
    @Test
    public void appServiceStartedAndStopped() {
        // setup runs the activity from create through resume; during that, the main screen should
        // start AppService and turn push on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        MainActivity main = controller.get();
        // A switch to landscape is applied with configurationChange; if the activity handles the
        // change itself, the same instance stays.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(); // a recreated main screen would end the process here
        assertSame(main, controller.get());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Destroying the main screen ends the process, so the pause, stop and destroy run under
        // runUntilExit; stopping the service and turning off push must happen before that exit.
        runUntilExit(() -> controller.pause().stop().destroy());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AppService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
    }
}
