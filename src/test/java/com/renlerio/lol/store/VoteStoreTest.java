package com.renlerio.lol.store;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.notes.NoteTestBase;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.XiuMesg;
import com.renlerio.lol.ui.database.XiuMsgDao;
import com.renlerio.lol.ui.xiu.XiuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 20: a vote from the note list is kept in LOL-db (XiuMsgLike), and the list shows the stored vote. */
public class VoteStoreTest extends NoteTestBase {

    /** The votes stored for note id, read on the screen's database as ShuangKengAsync does (a new session: no cached rows). */
    private static List<XiuMesg> stored(XiuActivity a, String id) {
        a.getDaoSession(a);
        return new DaoMaster(a.database).newSession().getXiuDao().queryBuilder().where(XiuMsgDao.Properties.MsgId.eq(id)).list();
    }

    @Test
    public void voteStoredOnceAndAChangeRefused() throws Exception {
        String id = postNote(register("author").getString("sid"), "note kept in store", null);
        signIn("voter");
        XiuActivity a = Robolectric.buildActivity(XiuActivity.class, new Intent(RuntimeEnvironment.application, XiuActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_xiu)).getRefreshableView();
        waitUntil("the note listed", () -> list.getAdapter() != null && row(list, "note kept in store") != null);

        View r = row(list, "note kept in store");
        r.findViewById(R.id.item_category_xiu_rb_up).performClick();
        waitUntil("the vote stored", () -> stored(a, id).size() == 1);
        assertEquals("1", stored(a, id).get(0).getLike());

        // The server keeps the first vote; the refused change is not stored.
        r.findViewById(R.id.item_category_xiu_rb_down).performClick();
        waitUntil("the refusal shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("坑过了？"));
        assertEquals(1, stored(a, id).size());
        assertEquals("1", stored(a, id).get(0).getLike());

        View shown = row(list, "note kept in store");
        assertTrue(((CheckedTextView) shown.findViewById(R.id.item_category_xiu_rb_up)).isChecked());
        assertFalse(((CheckedTextView) shown.findViewById(R.id.item_category_xiu_rb_down)).isChecked());
    }
}
