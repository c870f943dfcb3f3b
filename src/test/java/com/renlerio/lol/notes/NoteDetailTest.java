/*
 * Drives XiuDetailsActivity under Robolectric against the test server. Each test posts a note
 * through the server's endpoints, usually signs another account in, opens the detail screen with
 * the note's id in the "fid" extra, and waits until the note's text appears. Actions are clicks on
 * the screen's views or on rows of the popup menu behind layout.righButton. Results are checked
 * through toasts, the clipboard, the latest dialog and the note as the server returns it
 * afterwards.
 */
package com.renlerio.lol.notes;

import android.content.Intent;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A note opened from a list row; comment, vote, favourite, delete, copy and share. */
public class NoteDetailTest extends NoteTestBase {

    private XiuDetailsActivity open(String id, String content) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, XiuDetailsActivity.class);
        intent.putExtra("fid", id);
        // setup() takes the activity through create, start and resume, so its first load of the
        // note has been started before the wait.
        final XiuDetailsActivity a = Robolectric.buildActivity(XiuDetailsActivity.class, intent).setup().get();
        waitUntil("the note shown", () -> shows(a.findViewById(R.id.lv_xiudetails), content));
        return a;
    }

    @Test
    public void commentShowsUnderTheNoteAndEmptyOneIsRefused() throws Exception {
        String id = postNote(register("author").getString("sid"), "note to comment", null);
        signIn("reader");
        final XiuDetailsActivity a = open(id, "note to comment");
        // The first send has an empty comment field and must only raise the toast. The count of
        // one asserted at the end also shows that nothing was posted for it.
        a.findViewById(R.id.btn_xiudetails_send).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        a.<android.widget.EditText>findViewById(R.id.et_xiudetails_comment).setText("first comment");
        a.findViewById(R.id.btn_xiudetails_send).performClick();
        waitUntil("the comment listed", () -> rowShows(a.findViewById(R.id.lv_xiudetails), "first comment"));
        assertEquals(1, noteAtServer(id).getJSONArray("comment").length());
    }

    @Test
    public void votesOnceAndFavourites() throws Exception {
        String id = postNote(register("author").getString("sid"), "note to vote", null);
        signIn("voter");
        final XiuDetailsActivity a = open(id, "note to vote");
        a.findViewById(R.id.xsnote_dinggood).performClick();
        // The second click on the same vote button must not add another vote, so the server's
        // dingnum stays at 1.
        a.findViewById(R.id.xsnote_dinggood).performClick();
        waitUntil("the vote counted", () -> noteAtServer(id).getInt("dingnum") == 1);
        a.findViewById(R.id.xsnote_dingbad).performClick(); // the vote changed, as the screen shows it
        waitUntil("the vote changed", () -> noteAtServer(id).getInt("cainum") == 1);
        // Switching to the other button moves the vote: cainum goes from 0 to 1 and dingnum falls
        // from 1 back to 0.
        assertEquals(0, noteAtServer(id).getInt("dingnum"));
        a.findViewById(R.id.note_corner_icon).performClick();
        waitUntil("the favourite stored", () -> noteFavBy(id));
    }

    /**
     * Reads the note with the signed-in account's sid, so the server's isfav field describes that
     * account's favourite.
     */
    private boolean noteFavBy(String id) throws Exception {
        String sid = com.renlerio.lol.manager.UserManager.getInstance(RuntimeEnvironment.application).getSid();
        return call("forum_detail/" + id + "?sid=" + sid, null).getInt("isfav") == 1;
    }

    @Test
    public void deletesOnlyOwnNote() throws Exception {
        String other = postNote(register("author").getString("sid"), "not yours", null);
        // The owner is signed in as VIP, and the other note belongs to a separate account that is
        // never signed in.
        String own = postNote(signInVip("owner").getString("sid"), "mine to delete", null);
        XiuDetailsActivity a = open(own, "mine to delete");
        deleteFromMenu(a);
        waitUntil("own note deleted", () -> noteAtServer(own) == null);
        // A successful delete also closes the detail screen. The second half checks the opposite:
        // the screen stays open.
        waitUntil("the screen closed", a::isFinishing);

        XiuDetailsActivity b = open(other, "not yours");
        deleteFromMenu(b);
        waitUntil("the refusal shown", () -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(noteAtServer(other));
        assertFalse(b.isFinishing());
    }

    @Test
    public void menuCopiesAndShares() throws Exception {
        String id = postNote(register("author").getString("sid"), "note to pass on", null);
        XiuDetailsActivity a = open(id, "note to pass on");
        // Menu row 5 copies the note's text to the clipboard, and row 6 opens a share picker with
        // three choices.
        menuItem(a, 5);
        assertEquals("note to pass on", ((android.content.ClipboardManager) a.getSystemService("clipboard")).getText().toString());
        menuItem(a, 6);
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        assertEquals(3, org.robolectric.Shadows.shadowOf(picker).getItems().length);
    }

    /**
     * The right title button opens a popup whose content is a ListView of menu rows.
     * performItemClick passes the position as both position and id, with no row view.
     */
    private void menuItem(XiuDetailsActivity a, int position) {
        a.layout.righButton.performClick();
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, position);
    }

    private void deleteFromMenu(XiuDetailsActivity a) {
        a.layout.righButton.performClick();
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The label of row 4 is checked before it is clicked, so a reordered menu fails here
        // instead of clicking some other action.
        assertTrue(menu.getAdapter().getItem(4).toString().contains("删除"));
        menu.performItemClick(null, 4, 4);
    }
}
