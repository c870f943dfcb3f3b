/*
 * Walks a game from the timeline's add row, through AddGameActivity's list and rating dialog, onto
 * the timeline, and then off it again. The static helpers search view trees by class and text and
 * render ListView rows through their adapters; GameDetailTest reuses gameRow and listShows. Each
 * step on screen is checked against the server's own list of the user's games from myGames.
 */
package com.renlerio.lol.game;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.renlerio.lol.R;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapterview.GameItemView;
import com.renlerio.lol.ui.game.AddGameActivity;
import com.renlerio.lol.ui.game.AddGameDialogFragment;
import com.renlerio.lol.ui.game.GameTimeLineActivity;
import com.renlerio.support.view.GameViewScore;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game timeline; a game added through AddGameActivity's list and dialog shows there, and is removed from it. */
public class GameTimeLineTest extends UserTestBase {

    /** The first view of this class under root whose texts contain text, or null. */
    static <T extends View> T find(View root, Class<T> cls, String text) {
        // Pre-order depth-first: root is tested before its children, so an enclosing view of class
        // cls that already shows text wins over a matching child.
        if (cls.isInstance(root) && texts(root).contains(text)) return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (v != null) return v;
            }
        return null;
    }

    /** AddGameActivity's first tab, once its game list shows the game titled title. */
    static GameItemView gameRow(AddGameActivity add, String title) throws Exception {
        View root = add.getWindow().getDecorView();
        waitFor("the game list", () -> find(root, GameItemView.class, title) != null);
        // Searched again after the wait, because the wait's condition only reports whether the row
        // exists.
        return find(root, GameItemView.class, title);
    }

    /** Whether a row of the list, as its adapter renders it, shows text. */
    static boolean listShows(ListView list, String text) {
        // A list with no adapter yet counts as not showing text, so the check can run inside a
        // wait before the data arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return true;
        return false;
    }

    static JSONArray myGames(String sid) throws Exception {
        return call(SDK + "game_user_games_index?", "sid=" + sid).getJSONArray("list");
    }

    @Test
    public void addThenRemoveGame() throws Exception {
        signIn("gamer");
        String sid = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid();
        // as the user centre's "record_timeline" entry opens it
        GameTimeLineActivity line = start(GameTimeLineActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameTimeLineActivity.class));
        ListView list = (ListView) line.findViewById(R.id.refresh_listview);
        waitFor("the add buttons", () -> find(list, View.class, "添加正在玩的游戏") != null);
        View addRow = null;
        // The loop has no break, so addRow ends as the last visible child showing the label.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains("添加正在玩的游戏")) addRow = list.getChildAt(i);
        int pos = list.getPositionForView(addRow);
        list.performItemClick(addRow, pos, list.getItemIdAtPosition(pos));
        Intent intent = shadowOf(line).getNextStartedActivity();
        assertEquals(AddGameActivity.class.getName(), intent.getComponent().getClassName());

        AddGameActivity add = start(AddGameActivity.class, intent);
        gameRow(add, "英雄联盟").favButton.performClick();
        waitFor("the add dialog", () -> add.getSupportFragmentManager().findFragmentByTag("add_game") != null);
        AddGameDialogFragment dialog = (AddGameDialogFragment) add.getSupportFragmentManager().findFragmentByTag("add_game");
        ((RatingBar) dialog.getDialog().findViewById(R.id.ratingBar)).setRating(4f);
        dialog.getDialog().findViewById(R.id.confirmButton).performClick();
        // Both the toast and the dialog's removal from the activity are awaited, so myGames is
        // read only after the add has finished on screen.
        waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isAdded());
        // The new entry's index field holds the year it was added, which here is the current year
        // read from the device calendar.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), myGames(sid).getJSONObject(0).getString("index"));

        line.onRefresh(); // pulled down on return
        waitFor("the game in the timeline", () -> find(list, GameViewScore.class, "英雄联盟") != null);
        assertTrue(texts(find(list, GameViewScore.class, "英雄联盟")).contains("8.0"));

        // The edit button on the timeline row removes the game; success shows as the row
        // vanishing, the toast, and an empty server list.
        find(list, GameViewScore.class, "英雄联盟").findViewById(R.id.user_game_edit).performClick();
        waitFor("removed from the timeline", () -> find(list, GameViewScore.class, "英雄联盟") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myGames(sid).length());
    }
}
