package com.renlerio.lol.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed shown first on the main screen, with its banner and mixed list; a video banner opens its video. */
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

		// the video banner opens the video under its name
		View banner = null;
		for (int i = 0; banner == null; i++) {
			View v = feed.bannerPager.getChildAt(i);
			if (((BannerBean) v.getTag(R.id.TAG_BANNER_BEAN)).isvideo == 1) banner = v;
		}
		banner.performClick();
		Intent video = shadowOf(main).getNextStartedActivity();
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, video).setup().get();
		assertEquals(((BannerBean) banner.getTag(R.id.TAG_BANNER_BEAN)).name, ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
	}
}
