/*
 * Shows a news screen with three parts: a category tab strip, an auto-scrolling banner header and
 * a pull-to-refresh list that pages in news from the portal. On create it starts the banner
 * request and fetches the category list off the main thread. Once that list arrives,
 * showCategories builds one tab per category and triggers a refresh. Every refresh resets the page
 * to 1, bumps a generation counter and requests both the banner and the list; reaching the last
 * item loads the next page, and responses captured under an older generation are dropped. Items
 * already read, according to database rows, are flagged before display and again on each later
 * resume, and banner and list requests share one tag so onDestroy can cancel them together.
 */
package com.renlerio.lol.ui.news;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.basic.source.AutoScrollViewPager;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.request.NewsListRequest;
import com.renlerio.lol.ui.async.ActivityUtils;
import com.renlerio.lol.ui.async.Callback;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.more.SearchResultActivity;
import com.renlerio.support.banner.AutoRollVPBanner;
import com.renlerio.support.share.XSShare;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements
		ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>, Response.ErrorListener {
	/**
	 * Category ids, one per tab and indexed by currentTab; the single "0" entry lets list requests
	 * run before the category list has loaded.
	 */
	private String[] catIds = { "0" };
	private TextView[] tabViews;
	private int currentTab = 0;
	private LinearLayout tabContainer;
	ImageView indicatorImage;
	private int indicatorLeft;
	/**
	 * Page of the list to request next, starting at 1; reset by each refresh and advanced when the
	 * last item shows.
	 */
	int page = 1;
	/**
	 * Bumped by each refresh; list responses captured under an older value are ignored, so a slow
	 * reply for a previous tab or refresh cannot overwrite newer data.
	 */
	private int listGeneration = 0;
	PullToRefreshListView pullList;
	NewsListAdapter adapter;
	ListView newsListView;
	private RequestQueue requestQueue;
	/**
	 * Shared tag of banner and list requests, taken from elapsedRealtime in onCreate, so onDestroy
	 * can cancel both kinds at once.
	 */
	Long requestTag;
	View bannerView;
	AutoScrollViewPager bannerPager;
	private boolean stopped = false;
	private boolean resumed = false;
	/**
	 * Uptime of the last banner request, used to allow at most one banner request per minute.
	 */
	private long lastBannerTime = 0;
	private ParseXSObj xsObjParser;

	String type;
	/**
	 * Set from the intent; when true the first tab-strip pre-draw may switch to the second tab,
	 * after which it is cleared.
	 */
	boolean needDraw = false;
	/**
	 * True until the first tab's pre-draw listener has centred the indicator under it.
	 */
	boolean firstDraw = true;

	/**
	 * Counts onResume calls so the first resume, right after creation, skips re-marking read
	 * items.
	 */
	public int resumeCount = 0;

	Handler handler = new Handler();
	ShareDataUtil shareData;
	AlertDialog actionDialog;
	/**
	 * Chooses an action dialog from the stored app-open count; onStop removes any pending run of
	 * it from the handler.
	 */
	Runnable tabClickTask = new Runnable() {

		@Override
		public void run() {
			// For non-negative counts this gives a value from 0 to 19: 25 gives 25 % 100 = 25,
			// then 25 % 20 = 5 and the share dialog; 35 gives 15 and the rating dialog; other
			// values show nothing.
			switch (shareData.prefs.getInt("open_app_num", 0) % 100 % 20) {
			case 5:
				showActionDialog(5);// 分享
				break;
			case 15:
				showActionDialog(15);// 评分
				break;
			default:
				break;
			}
		}
	};
	ExecutorService executor;
	XSShare shareHelper;
	OnekeyShare oneKeyShare;

	@Override
	public final void onErrorResponse(VolleyError error) {
		error.printStackTrace();
	}

	/**
	 * Reads the tab to preselect and whether to do so; called from onCreate and onNewIntent.
	 */
	private void handleIntent(Intent intent) {
		type = intent.getStringExtra("type");
		needDraw = intent.getBooleanExtra("needDraw", false);
	}

	/**
	 * With a non-null array, builds one equal-width tab per category, storing its index as a
	 * String tag that checkOtherClick parses, and highlights the first; with null only the list is
	 * reset. Either way it shows the refresh spinner and reloads from page 1.
	 */
	private void showCategories(JSONArray arr) {
		pullList.setRefreshing(true);
		page = 1;
		if (arr != null && arr != null) {
			try {
				catIds = new String[arr.length()];
				tabViews = new TextView[arr.length()];

				for (int num = 0; num < arr.length(); num++) {
					JSONObject tabItem = arr.getJSONObject(num);
					catIds[num] = tabItem.getString("id");

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							-1, -1);

					params.weight = 1F;

					final TextView view = new TextView(this);
					view.setTag("" + num);
					view.setOnClickListener(this);
					view.setText(tabItem.getString("name"));
					view.setTextColor(getResources().getColor(
							R.color.color_black));
					view.setGravity(Gravity.CENTER);

					view.setLayoutParams(params);

					tabContainer.addView(view);
					tabViews[num] = view;
				}
				// Lets onPreDraw switch to a preselected tab once the new tabs are in the layout.
				tabContainer.getViewTreeObserver().addOnPreDrawListener(this);

				if (arr.length() > 0) {
					final TextView view = tabViews[0];
					view.setTextColor(getResources().getColor(
							R.color.title_btn_bg_press));
					view.getViewTreeObserver().addOnPreDrawListener(
							new ViewTreeObserver.OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									if (firstDraw) {
										int width = view.getWidth();
										// Centres the indicator under the first tab: a 120 px tab
										// and a 40 px indicator give a left margin of (120 - 40) /
										// 2 = 40.
										int left = (width - indicatorImage
												.getWidth()) / 2;
										FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorImage
												.getLayoutParams();
										params.setMargins(left, 0, 0, 0);
										indicatorImage.setLayoutParams(params);
										firstDraw = false;
									}
									return true;
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs even when arr is null, which is how a tab click reloads the list for the newly
		// selected category.
		onRefresh(pullList);
	}

	@Override
	protected final void checkOtherClick(View v) {
		Object tag = v.getTag();
		if (v instanceof TextView && tag != null && (tag instanceof String)) {
			int tagPostion = Integer.parseInt((String) tag);
			// Tapping the tab that is already selected does nothing.
			if (currentTab != tagPostion) {
				tabViews[currentTab].setTextColor(getResources().getColor(
						R.color.color_black));
				currentTab = tagPostion;
				// Slides the indicator from the previous tab's left edge to this one; fillAfter
				// keeps it at the end position and indicatorLeft records it as the start of the
				// next slide.
				int left = v.getLeft();
				TranslateAnimation ta = new TranslateAnimation(indicatorLeft,
						left, 0F, 0F);
				ta.setDuration(200);
				ta.setFillAfter(true);
				indicatorImage.clearAnimation();
				indicatorImage.startAnimation(ta);
				indicatorLeft = left;
				((TextView) v).setTextColor(getResources().getColor(
						R.color.title_btn_bg_press));
				// Passing null skips tab rebuilding and only reloads page 1 of the new category.
				showCategories(null);
			}
		} else if (tag != null && v instanceof ImageView) {
			if (xsObjParser == null) {
				xsObjParser = new ParseXSObj(NewsActivity.this);
			}
			xsObjParser.dispatch(tag);
		} else {
			switch (v.getId()) {
			case R.id.btn_search:
				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("type", SearchType.News);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Sets statueTag to 1 on each news whose id equals the NewsId of a stored row with NewsData
	 * "0"; the manager's database is closed right after the query. With more than 100 rows only
	 * those from index 99 on are compared: 150 rows keep indexes 99 to 149, which is 51 rows.
	 * Nothing changes when no rows are found.
	 */
	private static void markReadNews(ArrayList<News> list) {
		List<NewsDB> newsDbList = DBManager.getInstance()
				.getDaoSession(0).getNewsDao()
				.queryBuilder()
				.where(NewsDao.Properties.NewsData.eq("0")).list();

		SQLiteDatabase database = DBManager.getInstance().database;
		if (database != null) {
			database.close();
		}
		if (newsDbList != null && !newsDbList.isEmpty()) {
			int dbCount = newsDbList.size();
			int newsCount = list.size();

			if (dbCount - 100 > 0) {
				newsDbList = newsDbList.subList(99, dbCount);
				dbCount = newsDbList.size();
			}
			for (int num = 0; num < newsCount; num++) {
				News news = list.get(num);
				for (int index = 0; index < dbCount; index++) {
					if (TextUtils.equals(newsDbList.get(index).getNewsId(), ""
							+ news.id)) {
						news.statueTag = 1;
					}
				}
			}
			newsDbList.clear();
		}
	}

	private void loadBanner() {
		// uptimeMillis是表示系统开机到现在的时间（毫秒）
		long nowTime = SystemClock.uptimeMillis();
		// Throttles banner requests to one per minute of uptime; calls inside that window do
		// nothing.
		if (nowTime - lastBannerTime > 60 * 1000) {
			lastBannerTime = nowTime;
			BaseObjRequest request = new BaseObjRequest(
					GlobleVar.buildUrl("Portal/p_banner"),
					new Response.Listener<JSONObject>() {
						@Override
						public final void onResponse(JSONObject response) {
							if (response != null) {
								try {
									JSONArray dataArr = response
											.getJSONArray("article");
									if (dataArr != null
											&& dataArr.length() != 0) {
										// The first non-empty response installs the adapter and
										// page indicator; later ones only notify the existing
										// adapter.
										if (bannerPager.getAdapter() == null) {
											bannerPager
													.setAdapter(new BannerAdapter(
															NewsActivity.this,
															dataArr));
											bannerPager
													.setOnPageChangeListener(new BannerPageChangeListener(
															NewsActivity.this,
															dataArr,
															(LinearLayout) bannerView
																	.findViewById(R.id.indicator_group)));
											// Only when the list has exactly one header is the
											// pager itself sized to half the screen width and
											// added as a further header.
											if (newsListView
													.getHeaderViewsCount() == 1) {
												if (bannerPager != null) {
													bannerPager.getLayoutParams().height = AppManager
															.getInstance().screenWidth / 2;
													newsListView.addHeaderView(bannerPager);
												}
											}
										} else {
											bannerPager.getAdapter()
													.notifyDataSetChanged();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, this);
			request.setTag(requestTag);
			requestQueue.add(request);
		}
		// 如果当前的时间和上次请求的时间小于一分钟
	}

	private void loadNewsList() {
		// Page and generation are captured now because the fields may change before the response
		// arrives.
		final int requestPage = page;
		final int requestGeneration = listGeneration;
		String url = GlobleVar.buildUrl("Portal/p_list/catid/"
				+ catIds[currentTab] + "/p/" + page);
		NewsListRequest listRequest = new NewsListRequest(url) {
			@Override
			protected final void deliverResponse(ArrayList<News> newsList) {
				// A refresh since this request was sent makes it stale, so it is dropped without
				// touching the list.
				if (requestGeneration != listGeneration) {
					return;
				}
				pullList.onRefreshComplete();
				if (newsList != null) {
					// Page 1 replaces the data and scrolls to the first row below the headers;
					// later pages append.
					if (requestPage == 1) {
						adapter.setData(newsList);
						newsListView.setSelectionAfterHeaderView();
					} else {
						adapter.addData(newsList);
					}
				} else {
					showToast("出现错误！请重新打开此页面");
				}
			}

			@Override
			protected final void onListParsed(ArrayList<News> newsList) {
				// Empty or null lists skip the database lookup in markReadNews.
				boolean readMarkEntity = (newsList != null)
						&& !newsList.isEmpty();
				if (readMarkEntity) {
					markReadNews(newsList);
				}
			}
		};
		listRequest.setTag(requestTag);
		requestQueue.add(listRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handleIntent(getIntent());
		super.onCreate(savedInstanceState);

		initSimpleLayout(R.layout.activity_news);
		setTitleBarTexts("返回", "示例应用", null);

		// Swaps the layout's search button for a right-aligned ImageButton with the same id, so
		// the R.id.btn_search case in checkOtherClick still handles taps.
		View searchBtn = findViewById(R.id.btn_search);
		RelativeLayout buttonContainer = (RelativeLayout) findViewById(R.id.layout_title_btn);
		ImageButton imageBtn = new ImageButton(this);
		imageBtn.setId(searchBtn.getId());
		imageBtn.setImageResource(R.drawable.bg_btn_search_white_press);
		imageBtn.setBackgroundResource(R.drawable.h_left_top_btn_bg);
		int widht = getResources().getDimensionPixelSize(
				R.dimen.home_title_bar_width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				widht, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonContainer.removeView(searchBtn);
		buttonContainer.addView(imageBtn, params);
		imageBtn.setOnClickListener(this);

		pullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullList.setOnRefreshListener(this);
		pullList.setOnLastItemVisibleListener(this);
		// Pauses image loading while the list scrolls or flings.
		pullList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				true, true));
		newsListView = pullList.getRefreshableView();
		newsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		newsListView.setScrollingCacheEnabled(false);
		newsListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		newsListView.setDivider(new ColorDrawable(Color.LTGRAY));
		newsListView.setDividerHeight(1);
		newsListView.setScrollbarFadingEnabled(true);
		newsListView.setOnItemClickListener(this);

		bannerView = new AutoRollVPBanner(this);
		bannerPager = (AutoScrollViewPager) bannerView
				.findViewById(R.id.banner_pager);
		bannerPager.setDelayTime(4000);
		newsListView.addHeaderView(bannerView);
		// Initial banner height is 40% of screen width, so a 1080 px wide screen gives 432 px.
		bannerPager.getLayoutParams().height = (int) (AppManager.getInstance().screenWidth * 0.4f);

		adapter = new NewsListAdapter(this);
		newsListView.setAdapter(adapter);
		tabContainer = (LinearLayout) findViewById(R.id.cat_tab_container);
		indicatorImage = (ImageView) findViewById(R.id.cat_tab_indicator);
		requestTag = SystemClock.elapsedRealtime();
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		shareData = ShareDataUtil.getInstance();
		executor = Executors.newSingleThreadExecutor();

		loadBanner();
		
		// Fetches the category JSON through ActivityUtils.doAsync and takes its children array; a
		// null result shows an error toast, otherwise the tabs are built and the list refreshed.
		ActivityUtils.doAsync(this, null, new Callable<JSONArray>() {
			@Override
			public JSONArray call() throws JSONException {
				String json = fetchContentByKey("/Portal/p_cat_list/cat/text");
				return new JSONObject(json).getJSONArray("children");
			}
		}, new Callback<JSONArray>() {
			final boolean enabled = true;

			@Override
			public final void onCallback(JSONArray arr) {
				if (arr == null) {
					showToast("出现错误！请重新打开此页面");
				} else if (enabled) {
					showCategories(arr);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels pending banner and list requests through their shared tag; adapter is set to
		// null, which onResume checks.
		bannerPager.release();
		adapter.release();
		adapter = null;
		requestQueue.cancelAll(requestTag);

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object itemSource = parent.getItemAtPosition(position);
		if (itemSource != null && itemSource instanceof News) {
			if (xsObjParser == null) {
				xsObjParser = new ParseXSObj(NewsActivity.this);
			}
			xsObjParser.dispatch(itemSource);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Advances the page before requesting it, so the first scroll to the end loads page 2.
		page++;
		loadNewsList();
	}

	@Override
	protected final void handleNavigation(int position) {
		// Position 1 closes the screen and position 0 opens news search.
		if (position == 1) {
			finish();
		} else if (position == 0) {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("type", SearchType.News);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		closeDatabase();
		resumed = false;
		super.onPause();
	}

	@Override
	public boolean onPreDraw() {
		// Runs on each pre-draw of the tab strip but acts once: with needDraw set and type
		// "zixun-1" it taps the second tab, which needs at least two categories. Returning true
		// lets drawing proceed.
		if (needDraw) {
			if (TextUtils.equals("zixun-1", type)) {
				tabViews[1].performClick();
			}
			needDraw = false;
		}
		return true;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting page and bumping listGeneration makes any in-flight list response stale.
		page = 1;
		listGeneration++;
		loadBanner();
		loadNewsList();
	}

	@Override
	protected void onRestart() {
		// Restarts banner rolling after onStop cancelled it.
		bannerPager.startAutoScroll();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		stopped = false;
		resumed = true;
		
		// On later resumes, re-reads the read marks into the current items and redraws, so items
		// whose rows were added meanwhile are flagged.
		if (resumeCount > 0) {
			if (adapter != null && !adapter.dataList.isEmpty()) {
				markReadNews((ArrayList) adapter.dataList);
				adapter.notifyDataSetChanged();
			}
		}
		resumeCount++;
		super.onResume();

	}

	@Override
	protected void onStart() {
		stopped = false;
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops the banner, drops any pending tabClickTask and frees the image memory cache while
		// the screen is hidden.
		bannerPager.cancelTask();
		stopped = true;
		handler.removeCallbacks(tabClickTask);
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onStop();
	}

	/**
	 * The dialog is built only on the first call, so its button label and tag come from that first
	 * index, and later calls show the same dialog. Tag 5 opens the share panel, creating the share
	 * helper once. Tag 15 opens the market page and stores a true flag under "cert_num" plus the
	 * version code.
	 */
	final void showActionDialog(int index) {
		if (actionDialog == null) {
			View diaView = LayoutInflater.from(this).inflate(
					R.layout.layout_dialog, null);
			actionDialog = new AlertDialog.Builder(this).setView(diaView)
					.create();
			Button okBtn = (Button) diaView.findViewById(R.id.btn_ok);
			okBtn.setTag(index);
			switch (index) {
			case 5:
				okBtn.setText("分享");
				break;
			case 15:
				okBtn.setText("评分");
				break;
			default:
				break;
			}
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof Integer) {
						int index = (Integer) tag;
						switch (index) {
						case 5:
							if (shareHelper == null) {
								shareHelper = new XSShare();
								oneKeyShare = shareHelper.createOnekeyShare(false);
							}
							oneKeyShare.show(NewsActivity.this);
							break;
						case 15:
							AppManager.getInstance().openAppMarketPage(
									NewsActivity.this);
							ShareDataUtil util = shareData;
							AppManager manager = AppManager.getInstance();
							manager.getVersionPath();
							util.getEditor().putBoolean("cert_num" + manager.versionCode, true);
							util.editor.commit();
							break;
						default:
							break;
						}
					}
				}
			});
			View cancelBtn = diaView.findViewById(R.id.btn_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionDialog != null && actionDialog.isShowing()) {
						actionDialog.dismiss();
					}
				}
			});
			actionDialog.setTitle((CharSequence) null);
		}
		actionDialog.show();
	}
}
