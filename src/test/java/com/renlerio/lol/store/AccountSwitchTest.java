/*
 * Robolectric tests of stored accounts: each sign-in saves its account, and AccountChangeActivity
 * lists the accounts, switches to one on a tap and deletes one on a long press. logIn signs in the
 * same way a login screen does, and accounts() builds a fresh account screen each time, so the
 * list is read again from storage. UserManager is reset before each test so that no state from an
 * earlier test's application carries over.
 */
package com.renlerio.lol.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.notes.NoteTestBase;
import com.renlerio.lol.ui.adapter.MoreAccountAdapter;
import com.renlerio.lol.ui.more.AccountChangeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Accounts kept in LOL-db (Account table) at each sign-in; the account screen switches between them. */
public class AccountSwitchTest extends NoteTestBase {

    /** UserManager lives for the process; each test's application gets a fresh one (as AccountTestBase does). */
    @Before
    public void freshUserManager() throws Exception {
        // The static instance is nulled by reflection; the next getInstance call then builds a new
        // manager on this test's application.
        java.lang.reflect.Field f = UserManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static UserManager users() {
        return UserManager.getInstance(RuntimeEnvironment.application);
    }

    /** Signs in as a login screen does: the login answer, then the profile fetch that stores the account. */
    private static void logIn(JSONObject root) {
        // The login answer is applied first, then refreshUserInfo fetches the profile, and that
        // fetch is what the tests expect to save the account.
        users().handleLoginResult(root);
        users().refreshUserInfo();
    }

    private static AccountChangeActivity accounts() {
        return Robolectric.buildActivity(AccountChangeActivity.class,
                new Intent(RuntimeEnvironment.application, AccountChangeActivity.class)).setup().get();
    }

    /**
     * Returns the adapter position of the account with this uid, or -1, so the tests do not depend
     * on the list's order.
     */
    private static int rowOf(ListView list, String uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MoreAccountAdapter) list.getAdapter()).getAccount(i).getuId().equals(uid)) return i;
        }
        return -1;
    }

    @Test
    public void twoAccountsStoredOnceEachAndATapSwitches() throws Exception {
        JSONObject first = register("first"), second = register("second");
        logIn(first);
        logIn(second);
        // Signing in as first a second time must not add a row, hence the expected count of two.
        logIn(first);
        ListView list = (ListView) accounts().findViewById(R.id.lv_account);
        assertEquals(2, list.getAdapter().getCount());

        int pos = rowOf(list, second.getString("uid"));
        // A real row view is passed, so the click listener sees the same view a tap would give it.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        assertEquals(second.getString("sid"), users().getSid());
        assertEquals(second.getString("uid"), users().getUid());

        // A new screen is built so that the list reflects the account just switched to.
        list = (ListView) accounts().findViewById(R.id.lv_account);
        pos = rowOf(list, second.getString("uid"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_account_warning).getVisibility());
        // With two rows the other position is 1 - pos, for example 0 when the current account is
        // at 1; only the current account's row shows the warning.
        assertEquals(View.GONE, list.getAdapter().getView(1 - pos, null, list).findViewById(R.id.tv_account_warning).getVisibility());
    }

    @Test
    public void deletingTheCurrentAccountSignsOut() throws Exception {
        JSONObject other = register("other"), current = register("current");
        logIn(other);
        logIn(current);
        ListView list = (ListView) accounts().findViewById(R.id.lv_account);
        int pos = rowOf(list, current.getString("uid"));
        // The long-click listener is called directly; in the dialog it shows, the negative button
        // is the one that deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the deletion and the list refresh finish before the count is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(other.getString("uid"), ((MoreAccountAdapter) list.getAdapter()).getAccount(0).getuId());
        // Deleting the account that is signed in also clears the session, so the sid becomes
        // empty.
        assertTrue(users().getSid().isEmpty());
    }
}
