/*
 * Checks special topics, whose articles come as JSON rows in a pull-to-refresh list. One test
 * swipes the home feed's banner pager until it finds a banner of channel -1. Tapping it must open
 * the topic screen, whose rows open articles by id. The other tests open topic 3 directly through
 * topicIntent and compare the new tag and reader count before and after an article is read. The
 * read is detected through NewsReadTest.readMarks, and an article is marked read by building its
 * detail activity.
 */
package com.renlerio.lol.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.SpecialNewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A special-topic banner on the home feed opens the topic's article list; unread articles carry the new tag. */
public class SpecialTopicTest extends NewsTestBase {

	@Test
	public void topicBannerOpensTopicArticles() throws Exception {
		MainActivity main = startMain();
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		// The banner adapter is filled after the feed's data arrives, so its first page may not
		// exist yet.
		waitUntil("banner", () -> feed.bannerPager.getAdapter() != null && feed.bannerPager.getAdapter().getCount() > 0);

		// swipe to the topic's banner and tap it
		View banner = null;
		// The pager lays out only a few pages at once, so each index is visited in turn and its
		// laid-out children are checked for a topic banner.
		for (int i = 0; banner == null && i < feed.bannerPager.getAdapter().getCount(); i++) {
			feed.bannerPager.setCurrentItem(i, false);
			// A condition that is always true makes waitShown run the looper for one 50 ms step,
			// enough to lay out the new page.
			waitShown("banner page", () -> true);
			for (int k = 0; k < feed.bannerPager.getChildCount(); k++) {
				Object bean = feed.bannerPager.getChildAt(k).getTag(R.id.TAG_BANNER_BEAN);
				if (bean != null && ((BannerBean) bean).channel == -1) banner = feed.bannerPager.getChildAt(k);
			}
		}
		banner.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialNewsActivity.class.getName(), open.getComponent().getClassName());

		Activity topic = Robolectric.buildActivity(SpecialNewsActivity.class, open).setup().get();
		final ListView list = ((PullToRefreshListView) topic.findViewById(R.id.refresh_list)).getRefreshableView();
		waitShown("topic articles", () -> texts(list).contains("打野入门"));
		assertTrue(texts(topic.getWindow().getDecorView()).contains("攻略专题"));
		// The topic lists only its own articles, so an article outside it must not appear.
		assertTrue(!texts(list).contains("春季赛首周回顾"));

		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		Intent article = shadowOf(topic).getNextStartedActivity();
		assertEquals(NewsDetailMainActivity.class.getName(), article.getComponent().getClassName());
		// Topic rows are JSONObjects, and the article intent's news_id must equal the clicked
		// row's id field.
		assertEquals(((JSONObject) list.getItemAtPosition(first)).getString("id"), article.getStringExtra("news_id"));
	}

	/** The topic as ParseXSObj opens it for a banner of channel -1. */
	static Intent topicIntent(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialNewsActivity.class);
		intent.putExtra("specialID", id);
		return intent;
	}

	static boolean newTagShown(ListView list, int pos) {
		// A fresh view is built from the adapter for this position, so rows off screen are checked
		// too.
		return list.getAdapter().getView(pos, null, list).findViewById(R.id.new_tag).getVisibility() == View.VISIBLE;
	}

	@Test
	public void unreadTopicArticlesShowNewTagAndReadOneNot() throws Exception {
		startMain(); // opens the local store
		Activity topic = Robolectric.buildActivity(SpecialNewsActivity.class, topicIntent("3")).setup().get();
		final ListView list = ((PullToRefreshListView) topic.findViewById(R.id.refresh_list)).getRefreshableView();
		waitShown("topic articles", () -> texts(list).contains("打野入门"));
		final int first = list.getHeaderViewsCount();
		// At least two articles are needed so that one can be read while another keeps its tag.
		assertTrue(list.getCount() - first > 1);
		for (int i = first; i < list.getCount(); i++) assertTrue("row " + i + " unread, with the new tag", newTagShown(list, i));

		// the first article is read, then the topic opened again
		list.performItemClick(null, first, 0);
		Intent article = shadowOf(topic).getNextStartedActivity();
		final String id = article.getStringExtra("news_id");
		// Building the detail activity loads the article, which writes its read mark; the mark is
		// awaited before reopening.
		Robolectric.buildActivity(NewsDetailMainActivity.class, article).setup();
		waitUntil("read mark", () -> NewsReadTest.readMarks(id) == 1);
		Activity again = Robolectric.buildActivity(SpecialNewsActivity.class, topicIntent("3")).setup().get();
		final ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.refresh_list)).getRefreshableView();
		waitShown("topic articles again", () -> texts(list2).contains("打野入门"));
		// After reopening, exactly the read article loses the new tag: the expected visibility is
		// true for every other id.
		for (int i = first; i < list2.getCount(); i++)
			assertEquals(((JSONObject) list2.getItemAtPosition(i)).getString("id") + " tagged",
					!id.equals(((JSONObject) list2.getItemAtPosition(i)).getString("id")), newTagShown(list2, i));
	}

	/** A pull-down refresh shows the topic as the server now holds it: the article just read counts one more reader. */
	@Test
	public void refreshShowsTopicAsServerHoldsIt() throws Exception {
		startMain();
		SpecialNewsActivity topic = Robolectric.buildActivity(SpecialNewsActivity.class, topicIntent("3")).setup().get();
		PullToRefreshListView refresh = (PullToRefreshListView) topic.findViewById(R.id.refresh_list);
		final ListView list = refresh.getRefreshableView();
		waitShown("topic articles", () -> texts(list).contains("打野入门"));
		final int first = list.getHeaderViewsCount();
		// Before anyone reads it, the first article's row shows a reader count of 0.
		assertTrue(texts(list.getAdapter().getView(first, null, list)).contains("阅读：0"));

		list.performItemClick(null, first, 0);
		Intent article = shadowOf(topic).getNextStartedActivity();
		final String id = article.getStringExtra("news_id");
		Robolectric.buildActivity(NewsDetailMainActivity.class, article).setup();
		waitUntil("read mark", () -> NewsReadTest.readMarks(id) == 1);
		// Calling the refresh callback stands in for pulling down and reloads the topic from the
		// server.
		topic.onRefresh(refresh);
		// The server counted the detail screen's visit, so the refreshed row shows one reader.
		waitShown("the count from the refresh", () -> texts(list.getAdapter().getView(first, null, list)).contains("阅读：1"));
	}
}
