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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A special-topic banner on the home feed opens the topic's article list. */
public class SpecialTopicTest extends NewsTestBase {

	@Test
	public void topicBannerOpensTopicArticles() throws Exception {
		MainActivity main = startMain();
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		waitUntil("banner", () -> feed.bannerPager.getAdapter() != null && feed.bannerPager.getAdapter().getCount() > 0);

		// swipe to the topic's banner and tap it
		View banner = null;
		for (int i = 0; banner == null && i < feed.bannerPager.getAdapter().getCount(); i++) {
			feed.bannerPager.setCurrentItem(i, false);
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
		assertTrue(!texts(list).contains("春季赛首周回顾"));

		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		Intent article = shadowOf(topic).getNextStartedActivity();
		assertEquals(NewsDetailMainActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(((JSONObject) list.getItemAtPosition(first)).getString("id"), article.getStringExtra("news_id"));
	}
}
