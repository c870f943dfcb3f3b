/*
 * Builds the tabbed news screen: gets the category list from the app cache or the network, then
 * creates one NewsListFragment per category inside a ViewPager driven by a SlidingTabLayout.
 * loadTitles and the lifecycle methods share the loading and reloadOnStart flags, so a title
 * request cut off by onStop starts again in onStart. Every request carries requestTime as its tag.
 * Clicking a tab scrolls that page's list back to its first row.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NewsTitle;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NewsMainFragment extends BaseFragment implements
		SlidingTabLayout.OnTabClickListener {

	RequestQueue requestQueue;
	Activity activity;

	List<NewsTitle> titles;
	long requestTime;
	boolean loading;
	boolean reloadOnStart;

	public ScrollListener scrollListener;
	ViewPager viewPager;
	SlidingTabLayout tabLayout;

	@Override
	public final void onTabClick(int position) {
		// Looks up the page under the tag that Utils.makeSwitcherTag builds from the pager id and
		// position. Only a visible NewsListFragment is scrolled, to the first row after its banner
		// header.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				Utils.makeSwitcherTag(viewPager.getId(), (long) position));
		if (fragment != null && fragment instanceof NewsListFragment
				&& fragment.isVisible()) {
			NewsListFragment nlTemp = (NewsListFragment) fragment;
			nlTemp.listView.setSelectionAfterHeaderView();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		requestQueue = AppManager.getInstance().getRequestQueue();
		requestTime = SystemClock.elapsedRealtime();

		// Needs onViewCreated to have run first, since that is where tabLayout is found.
		tabLayout.onTabClickListener = this;

		// A cached list skips the network and the progress dialog entirely.
		Object ob = AppManager.getInstance().cache.get("news_title_list");
		if (ob != null && ob instanceof List<?>) {
			titles = (List<NewsTitle>) ob;
			setupTabs();
		} else {
			loadTitles();
		}
	}

	private void loadTitles() {
			// Marks a load as running for onStop and drops any cached list before refetching.
			reloadOnStart = false;
			loading = true;
			AppManager.getInstance().cache.remove("news_title_list");

			showProgressDialog(getResources().getString(R.string.loading));
			String url = "/Portal/p_cat_list/cat/text";
			url = GlobleVar.buildUrl(url);

			ObjectRequest request = new ObjectRequest(url, null,
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object result) {
							loading = false;
							reloadOnStart = false;
							hideProgressDialog();
							// Tabs are built only for a List result while activity is set; a null
							// result from parseBody just closes the dialog.
							if (result != null && activity != null
									&& result instanceof List<?>) {
								titles = (List<NewsTitle>) result;
								setupTabs();
							}
						}

					}) {

				@Override
				public Object parseBody(String body) {
					List<NewsTitle> list = null;
					JsonReader reader = new JsonReader(new StringReader(body));
					try {
						reader.beginObject();
						while (reader.hasNext()) {
							String name = reader.nextName();
							if (name.equals("children")
									&& reader.peek() == JsonToken.BEGIN_ARRAY) {
								reader.beginArray();
								list = new ArrayList<NewsTitle>(6);
								while (reader.hasNext()) {
									reader.beginObject();
									NewsTitle title = new NewsTitle();
									while (reader.hasNext()) {
										String names = reader.nextName();
										switch (names) {
										case "id":
											title.id = reader.nextString();
											break;
										case "name":
											title.titleName = reader.nextString();
											break;

										default:
											reader.skipValue();
											break;
										}
									}
									reader.endObject();
									list.add(title);
								}
								AppManager.getInstance().cache.put(
										"news_title_list", list);
								reader.endArray();
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						reader.close();
					} catch (IOException e) {
						// On a parse error nothing is returned or cached.
						e.printStackTrace();
						list = null;
						AppManager.getInstance().cache.remove("news_title_list");
					}
					return list;
				}

				@Override
				public void deliverError(VolleyError error) {
					// Errors reset loading but not reloadOnStart, and show a toast instead of
					// building tabs.
					loading = false;
					hideProgressDialog();
					showToast("数据异常，请稍后重试");
				}
			};

			requestQueue.add(request.setTag(requestTime));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_main, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The filter compares each request's tag to requestTime by value with Long.equals.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return Long.valueOf(requestTime).equals(request.getTag());
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop sets this when a title load was still running. The old dialog is hidden first
		// because loadTitles shows a new one.
		if (reloadOnStart) {
			hideProgressDialog();
			loadTitles();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels this fragment's requests and records whether a title load was cut off, for
		// onStart.
		requestQueue.cancelAll(requestTime);
		reloadOnStart = loading;
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewPager = (ViewPager) view.findViewById(R.id.view_pager_news);
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
	}

	/**
	 * 设置列表数据
	 */
	final void setupTabs() {
		// A null or empty list leaves the pager untouched.
		if (titles == null || titles.isEmpty())
			return;

		showProgressDialog(getString(R.string.loading));
		List<Fragment> fragments = new ArrayList<Fragment>(6);
		String[] titleNames = new String[titles.size()];
		int index = 0;
		for (NewsTitle title : titles) {
			NewsListFragment fragment = new NewsListFragment();
			// scrollListener must already be set when this runs; each page copies the current
			// value and does not see later changes.
			fragment.scrollListener = scrollListener;
			Bundle args = new Bundle();
			args.putString("title_id", title.id);
			// Every category page gets a banner header and its own category id.
			args.putInt("show_banner", 1);
			fragment.setArguments(args);
			fragments.add(fragment);
			titleNames[index] = title.titleName;
			index++;
		}

		BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		// pageTitles lines up with fragments by index, so tab i shows titles.get(i).titleName.
		adapter.pageTitles = titleNames;
		viewPager.setAdapter(adapter);

		tabLayout.setViewPager(viewPager);
		tabLayout.setDividerColors(0);

		hideProgressDialog();
	}

}
