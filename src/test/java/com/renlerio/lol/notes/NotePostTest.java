/*
 * Tests posting from TougaoActivity. The test signs in, picks a board from the dialog the screen
 * opens with, and adds two pictures through the picker flow. The first attempt, with text that is
 * too short, is refused. The accepted post is then read back from the server for its content,
 * picture count and cid, and a freshly opened screen must start with an empty text field.
 */
package com.renlerio.lol.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.xiu.TougaoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A note with two pictures posted from TougaoActivity (as XiuActivity's post button opens it). */
public class NotePostTest extends NoteTestBase {

    /**
     * After setup() the main looper is run until idle, so work the screen posts at start, such as
     * the board dialog, is done before the test looks for it.
     */
    static ActivityController<TougaoActivity> openTougao() {
        ActivityController<TougaoActivity> c = Robolectric.buildActivity(TougaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TougaoActivity.class)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c;
    }

    /** Picks the board (row of the dialog the screen opens with). */
    static void pickBoard(int row) {
        // The dialog must exist and be showing, or clicking its row would test nothing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        shadowOf(d).clickOnItem(row);
    }

    /**
     * Downloads a picture into the cache dir. It then clicks the photo button, picks item 0 of the
     * dialog that opens, checks that the started intent is ACTION_GET_CONTENT, and hands the
     * file's Uri back as an OK result.
     */
    private static void addPicture(TougaoActivity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name + ".png");
        try (InputStream in = new URL("http://img.gamehub.example/" + name + ".png").openStream();
             FileOutputStream out = new FileOutputStream(f)) {
            byte[] b = new byte[4096];
            // read returns -1 at end of stream, and the > 0 test ends the copy there.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        a.findViewById(R.id.img_zhaopian).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void postsNoteWithPicturesAndClearsDraft() throws Exception {
        String uid = signIn("poster").getString("uid");
        ActivityController<TougaoActivity> c = openTougao();
        final TougaoActivity a = c.get();
        // Board row 1 is picked here, and the stored note is later checked to have cid 1.
        pickBoard(1);
        addPicture(a, "one");
        addPicture(a, "two");
        final LinearLayout photos = a.findViewById(R.id.photosLinear);
        waitUntil("both pictures attached", () -> photos.getChildCount() == 2);

        EditText text = a.findViewById(R.id.et_content);
        text.setText("short");
        a.findViewById(R.id.btn_fabu).performClick();
        // A five-character text is refused with a toast about the minimum length, and the screen
        // stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("六个字"));

        text.setText("two pictures from today");
        a.findViewById(R.id.btn_fabu).performClick();
        waitUntil("the post done", a::isFinishing);
        JSONArray mine = call("user_forum/1?uid=" + uid, null).getJSONArray("forum");
        // The account was registered by this test, so exactly one note on page 1 means the refused
        // attempt posted nothing.
        assertEquals(1, mine.length());
        JSONObject note = mine.getJSONObject(0);
        assertEquals("two pictures from today", note.getString("content"));
        assertEquals(2, note.getJSONArray("morepic").length());
        assertEquals(1, note.getInt("cid"));
        // The screen is driven through to destroy before a new one opens, so the empty field
        // checked next is what a new screen shows after a completed post.
        c.pause().stop().destroy();

        TougaoActivity again = openTougao().get();
        assertEquals("", again.<EditText>findViewById(R.id.et_content).getText().toString());
    }
}
