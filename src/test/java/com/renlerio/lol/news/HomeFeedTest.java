package com.renlerio.lol.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the home feed shown first on the main screen, with its banner and mixed list. */
public class HomeFeedTest extends NewsTestBase {

	@Test
	public void feedShowsBannerAndListAndOpensNews() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // splash
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		final ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.id_ppv)).getRefreshableView();
		waitUntil("feed rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		waitUntil("banner", () -> feed.bannerPager.getAdapter() != null && feed.bannerPager.getAdapter().getCount() > 0);

		// first row after the banner header: newest news or video
		int pos = 1;
		while (!(list.getAdapter().getItem(pos) instanceof News) || ((News) list.getAdapter().getItem(pos)).itemtype != 0) pos++;
		News news = (News) list.getAdapter().getItem(pos);
		list.performItemClick(null, pos, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(news.id), open.getStringExtra("news_id"));
		assertTrue(news.title.length() > 0);
	}
}
