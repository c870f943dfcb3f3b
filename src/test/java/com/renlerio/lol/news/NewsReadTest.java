/*
 * Walks from the main screen's news tab to a category list, opens its first article, and checks
 * the article page and the local read record. openCategory taps the news tab, waits for its
 * ViewPager adapter and switches to the requested tab. It then waits until that tab's list holds
 * more rows than headers. firstNews picks the article row to open. readMarks counts read records
 * in the local store, and SpecialTopicTest and NewsRulesTest reuse it.
 */
package com.renlerio.lol.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.NewsListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News by category from the news tab, then the article, which leaves a read mark. */
public class NewsReadTest extends NewsTestBase {

	/** Opens the news tab on the main screen and returns the list of category tab index. */
	static NewsListFragment openCategory(MainActivity main, int index) throws Exception {
		// The news tab lives as a child fragment of this fragment, tagged with the tab button's id
		// as a string.
		final Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		mainFragment.getView().findViewById(R.id.tab_main_news).performClick();
		final String tag = String.valueOf(R.id.tab_main_news);
		NewsTestBase.waitShown("category tabs", () -> mainFragment.getChildFragmentManager().findFragmentByTag(tag) != null
				&& ((ViewPager) mainFragment.getChildFragmentManager().findFragmentByTag(tag).getView()
						.findViewById(R.id.view_pager_news)).getAdapter() != null);
		ViewPager pager = (ViewPager) mainFragment.getChildFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.view_pager_news);
		pager.setCurrentItem(index);
		// The pager's adapter hands back the category's fragment, and its listView is filled
		// asynchronously, hence the wait below.
		final NewsListFragment list = (NewsListFragment) ((BaseFragmentPagerAdapter) pager.getAdapter()).getItem(index);
		NewsTestBase.waitShown("news rows", () -> list.listView != null && list.listView.getAdapter() != null
				&& list.listView.getAdapter().getCount() > list.listView.getHeaderViewsCount());
		return list;
	}

	static int firstNews(ListView lv) {
		// Starts after the header views and steps past any row that is not a News item, returning
		// the first article's list position.
		int pos = lv.getHeaderViewsCount();
		while (!(lv.getItemAtPosition(pos) instanceof News)) pos++;
		return pos;
	}

	static long readMarks(String newsId) {
		// An article's read record is a NewsDao row with its id and NewsData "0"; tests expect
		// exactly one per article read.
		return DBManager.getInstance().getDaoSession(0).getNewsDao().queryBuilder()
				.where(NewsDao.Properties.NewsId.eq(newsId), NewsDao.Properties.NewsData.eq("0")).count();
	}

	@Test
	public void categoryListOpensArticleAndMarksItRead() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // splash
		NewsListFragment list = openCategory(main, 1);
		// Two seconds of main-looper time let any delayed animation of the tab bar run before its
		// offset is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("the tab bar stays without a scroll", 0f, main.findViewById(R.id.radio_gorup).getTranslationY(), 0f);
		int pos = firstNews(list.listView);
		News news = (News) list.listView.getItemAtPosition(pos);
		// A null view is passed because the click is resolved from the position alone.
		list.listView.performItemClick(null, pos, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailMainActivity.class.getName(), open.getComponent().getClassName());

		FragmentActivity detail = Robolectric.buildActivity(NewsDetailMainActivity.class, open).setup().get();
		final WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
		waitUntil("article shown", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The page shows its content through loadDataWithBaseURL, so the article's title must
		// appear in the last data loaded.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(news.title));
		assertEquals(1, readMarks(String.valueOf(news.id)));
	}
}
