/*
 * Builds server-side state first through direct SDK calls, then checks what GameDetailActivity
 * shows for it. The first test has a friend rate lol and befriends that friend from the signed-in
 * viewer. It then opens the detail from AddGameActivity's game list and posts a comment that must
 * appear in the list after a refresh and on the server. The second test seeds fifteen comments on
 * chess and scrolls the comment list until a second page loads, then counts the rows for each
 * comment.
 */
package com.renlerio.lol.game;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapterview.GameItemView;
import com.renlerio.lol.ui.game.AddGameActivity;
import com.renlerio.lol.ui.game.GameDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's detail opened from the game list: its info and score, friends playing it, and a comment added. */
public class GameDetailTest extends UserTestBase {

    @Test
    public void detailShowsInfoPlayersAndTakesComment() throws Exception {
        JSONObject friend = register("friend"); // plays the game and rated it 3 stars
        call(SDK + "game_user_games_add/lol?", "sid=" + friend.getString("sid") + "&playstart=2019&fen=3");
        signIn("viewer");
        String sid = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid();
        // The viewer adds the friend by uid; this is what makes the detail screen count one friend
        // playing.
        call(SDK + "friend_add?", "sid=" + sid + "&fuid=" + friend.getString("uid"));

        AddGameActivity add = start(AddGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddGameActivity.class));
        GameItemView row = GameTimeLineTest.gameRow(add, "英雄联盟");
        ListView games = (ListView) row.getParent();
        // The row's adapter position and item id are taken from the list, so the click reaches the
        // same item a tap on the row would.
        int pos = games.getPositionForView(row);
        games.performItemClick(row, pos, games.getItemIdAtPosition(pos));
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());

        GameDetailActivity d = start(GameDetailActivity.class, intent);
        waitFor("the game info", () -> "英雄联盟".equals(d.<TextView>findViewById(R.id.main_titlebar_tv).getText().toString()));
        // The friend's 3-star rating is expected to show as the score 6.0.
        assertEquals("6.0", d.<TextView>findViewById(R.id.lly_head_score).getText().toString());
        waitFor("the friend playing", () -> "有1个好友在玩".equals(d.<TextView>findViewById(R.id.gd_lly_player_num).getText().toString()));

        EditText review = d.findViewById(R.id.lly_edit);
        review.requestFocus();
        shadowOf(d).setCurrentFocus(review); // Robolectric does not report the focused field itself
        review.setText("great laning phase");
        d.findViewById(R.id.following_btn).performClick();
        waitFor("the comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        d.onRefresh(); // pulled down
        waitFor("the comment listed", () -> GameTimeLineTest.listShows(d.findViewById(R.id.lv_notedepth), "great laning phase"));
        // The comment must also be stored on the server, not only listed on screen.
        assertTrue(call(SDK + "game_comment_list?", "current_game=lol").toString().contains("great laning phase"));
    }

    /** A game with more comments than one server page: scrolled to its end, the list shows each comment once. */
    @Test
    public void commentPagesShowEachCommentOnce() throws Exception {
        String other = register("talker").getString("sid");
        // Fifteen comments, opening 101 to opening 115; the + in the form data arrives as a space,
        // which is why the rows are searched for "opening 115" and not "opening+115".
        for (int i = 101; i <= 115; i++)
            call(SDK + "game_comment_add?", "sid=" + other + "&current_game=chess&content=opening+" + i);
        signIn("reader");
        GameDetailActivity d = start(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_name", "chess"));
        ListView list = d.findViewById(R.id.lv_notedepth);
        waitFor("the first page", () -> GameTimeLineTest.listShows(list, "opening 115"));
        int firstPage = list.getCount();
        // Selecting the last row asks the list for the next page; the wait below passes only once
        // the adapter holds more rows than firstPage.
        list.setSelection(firstPage - 1); // scrolled to the end
        waitFor("the next page", () -> list.getCount() > firstPage);
        for (int i = 115; i >= 101; i--)
            assertEquals("rows showing opening " + i, 1, rowsShowing(list, "opening " + i));
    }

    /**
     * Counts the adapter rows whose rendered texts contain text, building each row with no view to
     * recycle so off-screen rows count too; a count of 2 means a comment was repeated across
     * pages.
     */
    static int rowsShowing(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) n++;
        return n;
    }
}
