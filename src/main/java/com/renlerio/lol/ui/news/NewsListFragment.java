/*
 * Shows one news category as a pull-to-refresh list with an optional auto-scrolling banner header.
 * onCreate reads the category id and flags from the arguments, and onActivityCreated builds the
 * banner, attaches a NewsListAdapter and either shows the cached first page or starts a refresh.
 * requestNewsList fetches pages with a captured page number, so late responses can be dropped and
 * a failed load-more can rewind page. Banner requests run at most once per 20 seconds and use the
 * list's tag, so onStop and onDestroyView cancel both.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lib.basic.listener.ScrollListener;
import com.lib.basic.source.AutoScrollViewPager;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.request.NewsBannerRequest;
import com.renlerio.lol.request.NewsListRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.global.PicPagerAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BasePTRListFragment implements
		AbsListView.OnScrollListener {

	Activity activity;
	NewsListAdapter adapter;
	int page = 1;// 新闻列表页码
	RequestQueue requestQueue;
	String requestTag;
	String titleId;
	/**
	 * Both come from the arguments and default to 0; only showBanner == 1 builds the banner
	 * header.
	 */
	int showNewTag = 0, showBanner;
	
	AutoScrollViewPager bannerPager;
	PicPagerAdapter bannerAdapter;

	// 点击列表某一项时用于解析跳转
	ParseXSObj parseXSObj;

	// 上次请求轮播图的时间（毫秒）
	long lastBannerTime;

	// ---------ListView Scroll----------
	public int lastFirstVisible;// 记录上次滑动列表$firstVisible位置

	public ScrollListener scrollListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestQueue = AppManager.getInstance().getRequestQueue();
		// A per-instance tag taken from the boot clock, so cancelAll in onStop and onDestroyView
		// reaches only this fragment's list and banner requests.
		requestTag = String.valueOf(SystemClock.elapsedRealtime());
		// onDestroyView nulls bannerPager, so a recreated view builds a fresh header here. Its
		// height is 40% of the screen width: a 1080 px wide screen gives 432 px.
		if (showBanner == 1 && bannerPager == null) {
			LinearLayout topParentView = new LinearLayout(getActivity());
			bannerPager = new AutoScrollViewPager(getActivity());
			bannerPager.setDelayTime(4000);
			topParentView.addView(bannerPager, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			listView.addHeaderView(topParentView);
			bannerPager.getLayoutParams().height = (int) (AppManager
					.getInstance().screenWidth * 0.4);

			// A cached banner list is shown at once and stamps lastBannerTime, so the
			// requestBanner call below skips the network for the next 20 seconds.
			Object temp = AppManager.getInstance().cache.get("news_banner");
			if (temp != null && temp instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<BannerBean> list = (List<BannerBean>) temp;
				if (list != null && !list.isEmpty()) {
					refreshBanner(list);
					lastBannerTime = SystemClock.uptimeMillis();
				}
			}
		}
		adapter = new NewsListAdapter(activity);
		listView.setAdapter(adapter);
		pullToRefreshListView.setOnScrollListener(this);

		// The cache under titleId holds the last page-1 result for this category. With it, the
		// list shows without a list request and only the banner may refresh; without it, onRefresh
		// loads page 1 and the banner.
		Object obj = AppManager.getInstance().cache.get(titleId);
		if (obj != null && obj instanceof List<?>) {// 有缓存
			page = 1;
			adapter.setData((List<News>) obj);
			requestBanner();
		} else {
			onRefresh(pullToRefreshListView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			showNewTag = args.getInt("show_new_tag", 0);
			showBanner = args.getInt("show_banner", 0);
			titleId = args.getString("title_id");
		}
	}

	@Override
	public void onDestroyView() {
		requestQueue.cancelAll(requestTag);
		adapter.clear();

		if (bannerPager != null) {
			bannerPager.removeAllViews();
			bannerPager.clearFocus();
			bannerPager.release();
			if (listView != null) {
				listView.removeHeaderView(bannerPager);
			}
			bannerPager = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only News items are dispatched, so header rows and other objects do nothing; the
		// ParseXSObj is built on the first click and then reused.
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof News) {
			if (parseXSObj == null)
				parseXSObj = new ParseXSObj(getActivity());
			parseXSObj.dispatch(obj);
		}

	}

	@Override
	public void onLastItemVisible() {
		// page advances before the request. The handlers step it back if this page comes back
		// empty or fails, so the next scroll to the end retries the same page.
		page++;
		requestNewsList();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		requestNewsList();
		requestBanner();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerPager != null) {
			bannerPager.startAutoScroll();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Direction is reported only when the first visible row changes: a larger index sends 0, a
		// smaller one sends 1, and an equal one sends nothing. Empty lists are ignored.
		if (totalItemCount > 0) {
			if (firstVisibleItem > lastFirstVisible) {
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(0);
			} else if (firstVisibleItem < lastFirstVisible) {
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(1);
			}
			lastFirstVisible = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStop() {
		requestQueue.cancelAll(requestTag);

		if (bannerPager != null) {
			bannerPager.cancelTask();
		}

		super.onStop();
	}

	/**
	 * Expects bannerPager to exist. The adapter is made once and reused: its old banners are
	 * cleared before the new list is set, and it is attached to the pager only the first time.
	 */
	private void refreshBanner(List<BannerBean> list) {
		if (bannerAdapter == null) {
			bannerAdapter = new PicPagerAdapter(getActivity());
		} else {
			bannerAdapter.banners.clear();
		}
		if (bannerPager.getAdapter() == null) {
			bannerPager.setAdapter(bannerAdapter);
		}
		bannerAdapter.setBanners(list);
		bannerAdapter.notifyDataSetChanged();
	}

	private void requestNewsList() {
		String url = "Portal/p_list/catid/" + titleId + "/p/" + page;
		url = GlobleVar.buildIndexUrl(url, true);
		// Captures the page this request is for. If a pull-to-refresh resets page to 1 while page
		// 3 is in flight, the page-3 response sees 3 > 1 and is dropped, though the refresh
		// indicator still stops.
		final int requestPage = page;

		NewsListRequest request = new NewsListRequest(url) {
			@Override
			protected void deliverResponse(ArrayList<News> result) {
				pullToRefreshListView.onRefreshComplete();
				if (requestPage > page) {
					return;
				}
				if (result != null && !result.isEmpty()) {
					// Page 1 replaces the adapter's data and the category cache and resets
					// lastAnimatedPosition to -1; later pages are appended.
					if (requestPage <= 1) {
						adapter.lastAnimatedPosition = -1;
						AppManager.getInstance().cache.put(titleId, result);
						adapter.setData(result);
					} else {
						adapter.addData(result);
					}
				} else if (requestPage > 1 && page == requestPage) {
					page--;
				}
			}

			@Override
			public void deliverError(VolleyError error) {
				super.deliverError(error);
				if (requestPage > 1 && page == requestPage) {
					page--;
				}
			}

			@Override
			protected void onListParsed(ArrayList<News> list) {
				// Runs before delivery and sets statueTag = 1 on each parsed item whose id, as a
				// string, matches a stored NewsDB id with NewsData "0".
				if (list != null && !list.isEmpty()) {
					// Tabs parse on several network threads: one tab's close must not fall inside
					// another tab's query.
					List<NewsDB> localHistoryNews;
					synchronized (DBManager.getInstance()) {
					localHistoryNews = DBManager
							.getInstance()
							.getDaoSession(0)
							.getNewsDao()
							.queryBuilder()
							.where(NewsDao.Properties.NewsData
									.eq("0"))
							.list();
					SQLiteDatabase db = DBManager.getInstance().database;
					if (db != null)
						db.close();
					}
					if (localHistoryNews != null && !localHistoryNews.isEmpty()) {
						// 历史记录超过100条时只比对第99条以后的部分
						int historyListSize = localHistoryNews.size();
						int newsListSize = list.size();
						// Example: 150 records give subList(99, 150), which is the last 51; with
						// 100 or fewer, all records are compared.
						if (historyListSize - 100 > 0)
							localHistoryNews = localHistoryNews.subList(99,
									historyListSize);
						historyListSize = localHistoryNews.size();
						for (int i = 0; i < newsListSize; i++) {
							News news = list.get(i);
							for (int j = 0; j < historyListSize; j++) {
								NewsDB temp = localHistoryNews.get(j);
								if (TextUtils.equals(temp.getNewsId(), news.id
										+ ""))
									news.statueTag = 1;
							}
						}
						localHistoryNews.clear();
					}
				}
			}
		};
		requestQueue.add(request.setTag(requestTag));
	}

	private void requestBanner() {
		// Requests only when uptimeMillis is more than 20000 past lastBannerTime. The stamp is set
		// on any response, empty or not, so an empty answer also waits 20 seconds.
		if (SystemClock.uptimeMillis() - lastBannerTime > 20000) {
			String url = "Portal/p_banner";
			url = GlobleVar.buildIndexUrl(url, true);

			NewsBannerRequest request = new NewsBannerRequest(url,
					new Response.Listener<ArrayList<BannerBean>>() {

						@Override
						public void onResponse(ArrayList<BannerBean> result) {
							lastBannerTime = SystemClock.uptimeMillis();
							if (result != null && !result.isEmpty()) {
								AppManager.getInstance().cache.put(
										"news_banner", result);
								refreshBanner(result);
							}
						}
					});
			requestQueue.add(request.setTag(requestTag));
		}
	}

}
