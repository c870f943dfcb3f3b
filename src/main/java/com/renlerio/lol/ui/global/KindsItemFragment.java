/*
 * Shows a pull-to-refresh list of mixed feed items, with an optional banner pager above it. The
 * fragment arguments choose the banner kind, the header's top padding and which list URL is
 * loaded. onActivityCreated builds the header, then requests the banners and page 1. Reaching the
 * last visible item requests and appends the next page. Pulling to refresh reloads page 1, and
 * reloads the banners only if a minute has passed since they were last loaded. Every request
 * carries requestTag so onDestroyView can cancel them together. Tapping a row opens a detail
 * screen chosen by the row's view type.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.lib.basic.source.AutoScrollViewPager;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.lol.R;
import com.renlerio.lol.appenum.AppEnum;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.KindsRequest;
import com.renlerio.lol.request.NewsBannerRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

public class KindsItemFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>, OnAdapterViewClickListener {
	/**
	 * Taken from AppMaster in onAttach and shared by loadList, loadBanners and the cancel in
	 * onDestroyView.
	 */
	private RequestQueue requestQueue;

	/**
	 * Bound by ButterKnife.inject in onViewCreated, which runs before onActivityCreated uses it.
	 */
	@InjectView(R.id.id_ppv) PullToRefreshListView mPTRLV;

	/**
	 * Created only for banner types 1 and 2; the lifecycle methods check it for null before use.
	 */
	public AutoScrollViewPager bannerPager;

	/**
	 * Created by the first banner response: a PicPagerAdapter for type 1, a ManyPicPagerAdapter
	 * otherwise. Later responses refill it.
	 */
	PagerAdapter bannerAdapter;
	/**
	 * headPadding is the top padding of the list header, and listType chooses the URL in loadList.
	 */
	int headPadding, leftPadding, listType;
	/**
	 * The same value is set on every request this fragment sends and is matched by value when
	 * cancelling in onDestroyView. It is assigned before the first request.
	 */
	long requestTag;

	KindsItemsAdapter adapter;
	String userId;
	ListView listView;
	/**
	 * A 1-based page number. It is reset to 1 on refresh and increased each time the last item
	 * becomes visible.
	 */
	int page = 1;
	/**
	 * 轮播Banner类型
	 * <p>
	 * 1：banner: Portal/p_banner<br>
	 * 2：banner: Portal/p_pushlist_banner<br>
	 * 3：不需要banner
	 */
	int bannerType = 1;
	/**
	 * elapsedRealtime of the last banner load. onRefresh reads it to limit banner reloads to one
	 * per minute.
	 */
	long lastBannerTime = 0;
	/**
	 * Passed to PauseOnScrollListener as the listener it forwards scroll events to. It only takes
	 * effect if set before onActivityCreated.
	 */
	public AbsListView.OnScrollListener scrollListener;
	/**
	 * Copied into the adapter's visibility, which NewsView applies to its source view. The default
	 * 0 equals View.VISIBLE.
	 */
	int fromView = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_item_list, container, false);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    // Injection runs first so mPTRLV is bound before any base-class handling.
	    ButterKnife.inject(this, view);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With arguments present, a missing "banner" means 3 (no banner) and a missing "type"
			// means 11. Without arguments the field defaults hold: bannerType 1 and listType 0,
			// and listType 0 loads the same URL as 11.
			bannerType = bundle.getInt("banner", 3);
			headPadding = bundle.getInt("headPadding", 0);
			listType = bundle.getInt("type", 11);
			fromView = bundle.getInt("fromview");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The session id becomes the sid parameter of list type 10.
		userId = UserManager.getInstance(getActivity().getApplicationContext())
				.getSid();

		mPTRLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPTRLV.setOnRefreshListener(this);
		mPTRLV.setOnLastItemVisibleListener(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The listener pauses image loading while the list scrolls or flings.
		mPTRLV.setOnScrollListener(new PauseOnScrollListener(imageLoader, true,
				true, scrollListener));

		listView = mPTRLV.getRefreshableView();
		mPTRLV.setBackgroundColor(getResources().getColor(R.color.global_color_bg));
		listView.setClipToPadding(false);// 以Padding的值为可滑动区域
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// A transparent selector removes the pressed highlight on rows.
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(this);

		// The header container stacks the optional title above the optional banner pager.
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams lp;
		if (bannerType == 2) {
			TextView title = new TextView(getActivity());
			title.setText("星耀女神范儿");
			title.setGravity(Gravity.BOTTOM);
			title.setPadding(leftPadding, 0, 0, 0);
			title.setBackgroundColor(Color.BLACK);
			title.setTextColor(getResources().getColor(R.color.global_m));

			linearLayout.addView(title);
		}
		// Types 1 and 2 both show their banners in the pager, type 2 under its title.
		if (bannerType == 1 || bannerType == 2) {
			bannerPager = new AutoScrollViewPager(getActivity());
			bannerPager.setDelayTime(4000);
			linearLayout.addView(bannerPager);

			lp = bannerPager.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The banner height is 40% of the screen width; for example, a 1080 px wide screen
			// gives 432 px.
			lp.height = (int) (AppManager.getInstance().screenWidth * 0.4f);
		} else if (bannerType == 3) {
			bannerPager = null;
		}
		// The header is added only if it holds a view or needs padding, and it is added before
		// setAdapter below.
		if (linearLayout.getChildCount() > 0 || headPadding > 0) {
			linearLayout.setPadding(0, headPadding, 0, 0);
			listView.addHeaderView(linearLayout);
		}

		// The tag and the banner time are set before the first requests, so those requests carry
		// the tag too.
		requestTag = SystemClock.elapsedRealtime();
		lastBannerTime = SystemClock.elapsedRealtime();
		loadBanners();

		// Must exist before loadList, because its response callback writes into this adapter.
		adapter = new KindsItemsAdapter(getActivity());
		adapter.visibility = fromView;
		adapter.clickListener = this;
		mPTRLV.setAdapter(adapter);
		loadList();
	}

	@Override
	public void onDestroyView() {
		if (bannerPager != null) {
			bannerPager.release();
		}
		// Matches by value against the tag every request here carries, so pending list and banner
		// callbacks do not run after the view is gone.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return Long.valueOf(requestTag).equals(request.getTag());
			}
		});
		// A late list response sees the null adapter and skips its update.
		adapter.clear();
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerPager != null) {
			// Auto-scroll resumes here and stops again in onStop through cancelTask.
			bannerPager.startAutoScroll();
		}
	}

	@Override
	public void onStop() {
		if (bannerPager != null) {
			bannerPager.cancelTask();
		}
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the parent's adapter so that positions count the header row. The header's item is
		// null, so a tap on it does nothing.
		Adapter itemAdapter = parent.getAdapter();
		Object obj = itemAdapter.getItem(position);
		Intent intent = null;
		if (obj != null) {
			// Types come from KindsItemsAdapter; type -1 falls to default and opens nothing.
			int itemType = itemAdapter.getItemViewType(position);
			switch (itemType) {
			case KindsItemsAdapter.TYPE_NEWS:
				News news = (News) obj;
				intent = new Intent(getActivity(), NewsDetailMainActivity.class);
				intent.putExtra("news_id", String.valueOf(news.id));
				intent.putExtra("type", AppEnum.WebViewType.NEWS_DETAIL_LIST);
				break;
			case KindsItemsAdapter.TYPE_VIDEO:
				news = (News) obj;
				intent = new Intent(getActivity(), VideoDetailActivity.class);
				intent.putExtra("videoId", String.valueOf(news.id));
				// The whole item is passed as JSON alongside its id.
				intent.putExtra("data", new Gson().toJson(obj));
				
				break;
			case KindsItemsAdapter.TYPE_NOTE:
				Note note = (Note) obj;
				intent = new Intent(getActivity(), XiuDetailsActivity.class);
				intent.putExtra("fid", String.valueOf(note.noteId));
				break;
			case KindsItemsAdapter.TYPE_XSNOTEDEPTH:
				XSNoteDepth xsNoteDepth = (XSNoteDepth) obj;
				intent = new Intent(getActivity(), XSNoteDepthDetailActivity.class);
				intent.putExtra("noteid", xsNoteDepth.id);
				intent.putExtra("groupid", xsNoteDepth.groupid);
				break;
			default:
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// Each time the last item is visible, the next page is requested; its response is
		// appended.
		page++;
		loadList();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		long currentTime = SystemClock.elapsedRealtime();
		// For example, a refresh 90 s after the last banner load reloads the banners, while a
		// refresh after 30 s only reloads the list.
		if (lastBannerTime > 0 && currentTime - lastBannerTime >= 60 * 1000) {
			loadBanners();
			lastBannerTime = currentTime;
		}
		loadList();
	}

	@Override
	public void onAdapterViewClick(View viewClick, int position) {
		switch (viewClick.getId()) {
		case R.id.id_unvip_tv:
			// The VIP tip is shown only when debug mode is off.
			if (!GlobleVar.debugMode) {
				new LOLUtils().showVipTip(getActivity(), "拥有更多特权");
			}
			break;

		default:
			break;
		}
	}

	private void loadList() {
		String url;
		// Type 10 loads the friend action list with sid and page as parameters. Type 11 and every
		// other type load the push list, with the page as a path segment; page 3, for example,
		// gives Portal/p_pushlist/p/3.
		switch (listType) {
		case 10:
			ArrayMap<String, String> params = new ArrayMap<String, String>(5);
			params.put("sid", userId);
			params.put("page", "" + page);
			url = GlobleVar.buildSdkUrlWithParams("friend_action_list?", params);
			break;

		case 11:
			url = GlobleVar.buildIndexUrl("Portal/p_pushlist/p/" + page, true);
			break;

		default:
			url = GlobleVar.buildIndexUrl("Portal/p_pushlist/p/" + page, true);
			break;
		}
		final int requestPage = page;
		KindsRequest kindsRequest = new KindsRequest(url,
				new Response.Listener<ArrayList<Object>>() {
					@Override
					public void onResponse(ArrayList<Object> data) {
						ArrayList<Object> dd = (ArrayList<Object>) data;
						// The refresh indicator stops on every response, even one with no data.
						mPTRLV.onRefreshComplete();
						if (dd != null && adapter != null) {
							// The page is the one captured when the request was sent.
							if (requestPage == 1) {
								// Page 1 replaces the rows and later pages append to them.
								adapter.setData(dd);
							} else {
								adapter.addData(dd);
							}
						}
					}
				});
		kindsRequest.setTag(requestTag);
		requestQueue.add(kindsRequest);
	}

	private void loadBanners() {
		String bannerListUrl = null;

		// Banner types other than 1 and 2 leave the URL null, so no request is sent.
		if (bannerType == 1) {
			bannerListUrl = GlobleVar.buildIndexUrl("Portal/p_banner", true);
		} else if (bannerType == 2) {
			bannerListUrl = GlobleVar.buildIndexUrl("Portal/p_pushlist_banner",
					true);
		}
		if (!TextUtils.isEmpty(bannerListUrl)) {
			NewsBannerRequest newsBannerRequest = new NewsBannerRequest(
					bannerListUrl, new Response.Listener<ArrayList<BannerBean>>() {
						@Override
						public void onResponse(ArrayList<BannerBean> data) {
							if (data != null) {
								@SuppressWarnings("unchecked")
								ArrayList<BannerBean> dd = (ArrayList<BannerBean>) data;
								if (dd != null) {
									// The first response creates the pager adapter and attaches
									// it. Later responses refill it and notify the pager.
									if (bannerAdapter == null) {
										if (bannerType == 1) {
											bannerAdapter = new PicPagerAdapter(
													getActivity());
											((PicPagerAdapter) bannerAdapter)
													.setBanners(dd);
										} else {
											bannerAdapter = new ManyPicPagerAdapter(
													getActivity());
											((ManyPicPagerAdapter) bannerAdapter)
													.setBanners(dd);
										}
										bannerPager.setAdapter(bannerAdapter);
									} else {
										if (bannerType == 1) {
											((PicPagerAdapter) bannerAdapter)
													.setBanners(dd);
										} else {
											((ManyPicPagerAdapter) bannerAdapter)
													.setBanners(dd);
										}
										bannerAdapter.notifyDataSetChanged();
									}
								}
							}
						}

					});
			newsBannerRequest.setTag(requestTag);
			requestQueue.add(newsBannerRequest);
		}
	}
}
