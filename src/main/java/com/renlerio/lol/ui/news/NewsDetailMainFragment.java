/*
 * Builds a two-tab pager for one article: tab 0 is NewsDetailFragment and tab 1 is
 * NewsCommentaryFragment, each given the news_id. The tabs are created in onActivityCreated, and
 * only when arguments were supplied. The SlidingTabLayout is bound to the pager and takes this
 * fragment as its page-change listener. Each selected page is forwarded to listener as event 700
 * with its position and the page count.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailMainFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, SlidingTabLayout.OnTabClickListener {
    Activity activity;
    Bundle arguments;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Public field the host sets before committing; while it is null, page changes are not
     * reported.
     */
    public FragmentListener listener;

    public NewsDetailMainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail_main, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so onActivityCreated can read news_id from it.
        arguments = getArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments, no adapter is set, so the pager stays empty and pagerAdapter stays
        // null.
        if (arguments != null) {
            List<Fragment> fragments = new ArrayList<Fragment>(3);

            NewsDetailFragment detailFragment = new NewsDetailFragment();
            Bundle args = new Bundle();
            args.putString("news_id", arguments.getString("news_id"));
            detailFragment.setArguments(args);
            fragments.add(detailFragment);

            NewsCommentaryFragment commentaryFragment = new NewsCommentaryFragment();
            // The commentary tab gets a copy of all the host's arguments, and news_id is then put
            // again.
            args = new Bundle(arguments);
            args.putString("news_id", arguments.getString("news_id"));
            commentaryFragment.setArguments(args);
            fragments.add(commentaryFragment);


            // The child fragment manager makes the pages belong to this fragment.
            pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
            // Titles come from a string array and are paired with pages by index.
            String[] titles = getResources().getStringArray(R.array.news_detail_tab);
            pagerAdapter.pageTitles = titles;
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setViewPager(viewPager);
            // Page changes are registered through the tab layout, which was bound to the pager
            // just above.
            tabLayout.setOnPageChangeListener(this);
            tabLayout.onTabClickListener = this;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, selecting the comments tab sends position 1 and count 2.
        if (listener != null) {
            Bundle data = new Bundle();
            data.putInt("position", position);
            data.putInt("count", pagerAdapter.getCount());
            listener.onFragmentResult(700, data);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onTabClick(int position) {
        int currentItem = viewPager.getCurrentItem();
    }
}
