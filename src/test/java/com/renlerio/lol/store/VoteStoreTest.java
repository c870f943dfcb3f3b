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

/** A vote from the note list is kept in LOL-db (XiuMsgLike), and the list shows the stored vote. */
public class VoteStoreTest extends NoteTestBase {

    /** The votes stored for note id, read on the screen's database as ShuangKengAsync does (a new session: no cached rows). */
    private static List<XiuMesg> stored(XiuActivity a, String id) {
        a.getDaoSession(a);
        return new DaoMaster(a.database).newSession().getXiuDao().queryBuilder().where(XiuMsgDao.Properties.MsgId.eq(id)).list();
    }

    @Test
    public void voteStoredOnceAndAChangeReplacesIt() throws Exception {
        String id = postNote(register("author").getString("sid"), "note kept in store", null);
        signIn("voter");
        XiuActivity a = Robolectric.buildActivity(XiuActivity.class, new Intent(RuntimeEnvironment.application, XiuActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_xiu)).getRefreshableView();
        waitUntil("the note listed", () -> list.getAdapter() != null && row(list, "note kept in store") != null);

        View r = row(list, "note kept in store");
        r.findViewById(R.id.item_category_xiu_rb_up).performClick();
        waitUntil("the vote stored", () -> stored(a, id).size() == 1);
        assertEquals("1", stored(a, id).get(0).getLike());

        // A changed vote replaces the first, at the server and in the store.
        r.findViewById(R.id.item_category_xiu_rb_down).performClick();
        waitUntil("the change stored", () -> "-1".equals(stored(a, id).get(0).getLike()));
        assertEquals(1, stored(a, id).size());

        View shown = row(list, "note kept in store");
        assertFalse(((CheckedTextView) shown.findViewById(R.id.item_category_xiu_rb_up)).isChecked());
        assertTrue(((CheckedTextView) shown.findViewById(R.id.item_category_xiu_rb_down)).isChecked());
    }
}
