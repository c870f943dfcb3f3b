/*
 * Checks the list and comment behaviour the news screens depend on. The home feed is tested for
 * paging and refresh, through KindsItemFragment's own callbacks rather than gestures. A read
 * article must be recorded once and flagged in its category list. An empty comment must be
 * refused, a guest's comment must send the user to login and keep the text as a draft, and the
 * last short page of the feed must still be shown. Each test starts from startMain so the local
 * store is open.
 */
package com.renlerio.lol.news;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.NewsListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the news jobs rest on: paging, read marks, and when a comment is refused. */
public class NewsRulesTest extends NewsTestBase {

	/**
	 * Collects the ids of News rows only, so headers and other row types are left out and the set
	 * can be compared across pages.
	 */
	static Set<Integer> ids(ListView list) {
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof News) ids.add(((News) list.getItemAtPosition(i)).id);
		return ids;
	}

	@Test
	public void feedPagesAppendAndRefreshStartsOver() throws Exception {
		MainActivity main = startMain();
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		final ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.id_ppv)).getRefreshableView();
		waitUntil("first page", () -> list.getCount() > list.getHeaderViewsCount());
		final int firstPage = list.getCount() - list.getHeaderViewsCount();
		// A page holds 10 rows, so the first load shows exactly 10 below the headers.
		assertEquals(10, firstPage);
		Set<Integer> page1 = ids(list);

		// Calling the end-of-list callback directly stands in for scrolling and asks for the next
		// page.
		feed.onLastItemVisible(); // the list scrolled to its end
		waitUntil("second page", () -> list.getCount() - list.getHeaderViewsCount() > firstPage);
		Set<Integer> page2 = ids(list);
		// The second page is appended, so every first-page id remains and new ones are added.
		assertTrue(page2.containsAll(page1));
		assertTrue(page2.size() > page1.size());

		feed.onRefresh(null); // pulled down
		waitUntil("first page again", () -> list.getCount() - list.getHeaderViewsCount() == firstPage);
		// A refresh replaces the list with page 1 again, so both the count and the ids match the
		// first load.
		assertEquals(page1, ids(list));
	}

	@Test
	public void readArticleIsMarkedInItsListOnce() throws Exception {
		MainActivity main = startMain();
		// The same article is opened twice; the single read mark checked below shows a second
		// visit adds no duplicate.
		for (int n = 0; n < 2; n++) {
			Activity a = Robolectric.buildActivity(NewsDetailMainActivity.class, articleIntent(7)).setup().get();
			// The save button becomes enabled once the article has loaded, which is when the read
			// mark is written.
			waitUntil("article loaded", () -> a.findViewById(R.id.news_detail_save).isEnabled());
		}
		assertEquals(1, NewsReadTest.readMarks("7"));

		NewsListFragment tab = NewsReadTest.openCategory(main, 2);
		tab.onRefresh(tab.pullToRefreshListView); // pulled down: the list is read again
		// Polls until article 7's row carries statueTag 1, the read flag set from the local read
		// marks.
		waitUntil("read mark shown", () -> {
			for (int i = 0; i < tab.listView.getCount(); i++)
				if (tab.listView.getItemAtPosition(i) instanceof News && ((News) tab.listView.getItemAtPosition(i)).id == 7)
					return ((News) tab.listView.getItemAtPosition(i)).statueTag == 1;
			return false;
		});
		// After the refresh exactly one row, article 7, is flagged, and others stay unflagged.
		int marked = 0, unmarked = 0;
		for (int i = 0; i < tab.listView.getCount(); i++) {
			Object o = tab.listView.getItemAtPosition(i);
			if (!(o instanceof News)) continue;
			if (((News) o).id == 7) assertEquals(1, ((News) o).statueTag);
			if (((News) o).statueTag == 1) marked++; else unmarked++;
		}
		assertEquals(1, marked);
		assertTrue(unmarked > 0);
	}

	@Test
	public void emptyCommentIsRefusedAndGuestIsSentToLogin() throws Exception {
		startMain();
		signOut();
		Activity detail = Robolectric.buildActivity(NewsDetailMainActivity.class, articleIntent(5)).setup().get();
		EditText input = (EditText) detail.findViewById(R.id.editText);
		// An empty comment is refused without a request: the send button stays enabled and no
		// screen is started, not even login for this guest.
		input.setText("");
		detail.findViewById(R.id.imageView_send).performClick();
		assertTrue(detail.findViewById(R.id.imageView_send).isEnabled());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		input.setText("游客的评论");
		detail.findViewById(R.id.imageView_send).performClick();
		// With text, a guest is sent to the login screen, and the draft is kept in preferences
		// under the article id followed by "_review".
		assertEquals(LoginMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("游客的评论", AppManager.getInstance().getPrefs().getString("5_review", null));

		signIn("writer");
		input.setText("");
		detail.findViewById(R.id.imageView_send).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(detail.findViewById(R.id.imageView_send).isEnabled());
		// The signed-in user's empty comment must also reach no server: article 5 still has no
		// comments.
		assertEquals(0, call(NewsCommentTest.LIST + "5/p/1/index.json", null).getJSONObject("comments").getJSONArray("comment").length());
	}

	/** A feed page holding a single row (the catalogue's 12 articles and 9 depth notes make 21) shows that row. */
	@Test
	public void feedPageOfOneRowIsShown() throws Exception {
		// Twelve articles plus nine notes make 21 feed rows, which pages of 10 split into 10, 10
		// and 1.
		JSONObject author = call("http://x.gamehub.example/sdk/register?", "username=depth" + System.nanoTime() + "&password=pw123456");
		// Notes are posted in order, so note 0 is the oldest and ends up as the feed's last row.
		for (int i = 0; i < 9; i++) // another user posts; the oldest post is the feed's last row
			call("http://x.gamehub.example/sdk/xiume_group/post_add?sid=" + author.getString("sid"),
					"title=" + URLEncoder.encode("深度第" + i + "篇", "UTF-8") + "&content=" + URLEncoder.encode("深度文章的正文", "UTF-8"));
		MainActivity main = startMain();
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		final ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.id_ppv)).getRefreshableView();
		final int header = list.getHeaderViewsCount();
		waitUntil("first page", () -> list.getCount() - header == 10);
		feed.onLastItemVisible();
		waitUntil("second page", () -> list.getCount() - header == 20);
		feed.onLastItemVisible();
		waitUntil("the last page's one row", () -> list.getCount() - header == 21);
		assertTrue(list.getItemAtPosition(list.getCount() - 1) instanceof XSNoteDepth);
		// The view is built straight from the adapter, so the check does not depend on the row
		// being scrolled into view.
		assertTrue(texts(list.getAdapter().getView(list.getCount() - 1, null, list)).contains("深度第0篇"));
	}
}
