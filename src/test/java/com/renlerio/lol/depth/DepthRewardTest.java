/*
 * The signed-in author posts a depth note, and two new accounts are given 100 gold each by the
 * test server and tip it. The test then opens DepthRewardActivity on its second pager page. In
 * reward mode the author ticks only the fan and sends a thank-you; thanked must then report the
 * fan and not the other tipper. The check-all control then thanks the one left. Each check reads
 * server state through thanked rather than the screen.
 */
package com.renlerio.lol.depth;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.notedepth.DepthRewardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The author sees who tipped a depth note and thanks one ticked tipper, then all the others. */
public class DepthRewardTest extends UserTestBase {

    @Test
    public void authorThanksTippers() throws Exception {
        int me = signIn("writer");
        String sid = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSid();
        int id = call(SDK + "xiume_group/post_add?sid=" + sid, "title=" + enc("值得打赏的深度")
                + "&content=" + enc("正文内容足够长，超过二十个字，写在这里给大家看看。")).getInt("id");
        JSONObject fan = register("fan");
        JSONObject other = register("other");
        for (JSONObject tipper : new JSONObject[] {fan, other}) {
            // Gold is added before tipping; GratuityTest shows a tip without gold is refused.
            server.addGold(tipper.getInt("uid"), 100);
            call(SDK + "xiume_group/post_shang/1?", "postid=" + id + "&sid=" + tipper.getString("sid"));
        }

        final DepthRewardActivity a = start(DepthRewardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepthRewardActivity.class));
        a.findViewById(R.id.depart_reward_right_btn).performClick();
        // A page tag in FragmentPagerAdapter form, built from the pager's resource id and position
        // 1.
        final String tag = "android:switcher:" + R.id.depth_reward_pager + ":1";
        // Both the fragment and its view are awaited, because the view is read right after.
        waitFor("the reward page", () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        final ListView rows = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_Refresh)).getRefreshableView();
        waitFor("the tippers listed", () -> DepthBrowseTest.rowWith(rows, fan.getString("username")) >= 0
                && DepthBrowseTest.rowWith(rows, other.getString("username")) >= 0);

        // The title bar's right button enters reward mode, where each row's reward_check box must
        // be visible.
        a.layout.righButton.performClick(); // reward mode
        int row = DepthBrowseTest.rowWith(rows, fan.getString("username"));
        // The box comes from a freshly rendered row view; clicking it is what ticks that tipper.
        View box = rows.getAdapter().getView(row, null, rows).findViewById(R.id.reward_check);
        assertEquals(View.VISIBLE, box.getVisibility());
        View otherBox = rows.getAdapter().getView(DepthBrowseTest.rowWith(rows, other.getString("username")), null, rows)
                .findViewById(R.id.reward_check);
        // Ticking and then unticking the other tipper checks that a second click removes the
        // selection, so only the fan is thanked.
        otherBox.performClick(); // ticked, then unticked again
        otherBox.performClick();
        box.performClick(); // this tipper only
        ((EditText) a.findViewById(R.id.depart_reward_content)).setText("谢谢支持");
        a.findViewById(R.id.depart_reward_btn).performClick();
        waitFor("the one tipper thanked", () -> thanked(me, fan) && !thanked(me, other));
        // Leaving reward mode sets the right button's text back to the depth_reward_mode string.
        waitFor("reward mode left", () -> a.getString(R.string.depth_reward_mode).equals(a.layout.righButton.getText().toString()));

        a.layout.righButton.performClick();
        // After reward mode is entered again, depart_reward_check selects every tipper not yet
        // thanked, which here is only the other tipper.
        a.findViewById(R.id.depart_reward_check).performClick(); // all not yet thanked
        a.findViewById(R.id.depart_reward_btn).performClick();
        waitFor("the other thanked", () -> thanked(me, other));
    }

    /**
     * Reads page 1 of the author's tip list. Returns whether the first entry for this tipper has
     * daxie equal to 1, or false if the tipper is not listed.
     */
    private static boolean thanked(int author, JSONObject tipper) throws Exception {
        JSONArray tips = call(SDK + "group_post_shang_postlist/" + author + "/1?", null).getJSONArray("result");
        for (int i = 0; i < tips.length(); i++)
            if (tips.getJSONObject(i).getInt("uid") == tipper.getInt("uid")) return tips.getJSONObject(i).getInt("daxie") == 1;
        return false;
    }
}
