/*
 * Hosts a ViewPager of nine tabs under a SlidingTabLayout. The first tab is a StaggeredFragment
 * picture wall; the others are XSNoteListFragment pages whose "type" argument is the tab's string
 * resource id. onViewCreated finds the pager and tab views, and onActivityCreated then builds the
 * pages, wires the tabs and queues a topic request whose tag lets onDestroyView cancel it.
 * currentPage follows both swipes and taps, so that tapping the tab already selected scrolls that
 * page back to the top.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.XSTopicRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.StaggeredFragment;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class NoteMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        SlidingTabLayout.OnTabClickListener {
    long startTime;
    private Object requestTag;
    RequestQueue requestQueue;
    Activity activity;
    int currentPage;
    /**
     * Copied into each page when the pages are built in onActivityCreated, so it has to be set
     * before then; a later assignment does not reach pages that already exist.
     */
    public ScrollListener scrollListener;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<Fragment> fragmentList = new ArrayList<>(10);
        // Each entry serves both as the tab title and, for every tab except the first, as the
        // page's "type" value.
        int[] types = new int[] {
                R.string.note_tab_pics,
                R.string.fragment_game_new,
                R.string.fragment_game_good,
                R.string.fragment_game_video,
                R.string.fragment_game_strategy,
                R.string.fragment_game_wonderful,
                R.string.fragment_game_bbs,
                R.string.fragment_game_idea,
                R.string.fragment_game_rank,
        };
        Fragment fragment;
        String[] tabTitles ;
        tabTitles = new String[types.length];
        // The counter keeps tabTitles in step with fragmentList, so title i belongs to page i.
        int i = 0;
        for (int type : types) {
            Bundle args = new Bundle();
            // the first tab is the picture wall, the others are note lists of the given type
            if (type == R.string.note_tab_pics) {
                StaggeredFragment fragmentPic = new StaggeredFragment();
                fragmentPic.scrollListener = scrollListener;
                fragment = fragmentPic;
            } else {
                args.putInt("type", type);
                XSNoteListFragment fragmentNote = new XSNoteListFragment();
                fragmentNote.scrollListener = scrollListener;
                fragmentNote.setArguments(args);
                fragment = fragmentNote;
            }
            fragmentList.add(fragment);

            tabTitles[i] = getResources().getString(type);
            i++;
        }

        BaseFragmentPagerAdapter adapter;
        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager; onTabClick looks them up there as well.
        adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        adapter.pageTitles = tabTitles;

        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Page-change callbacks reach onPageSelected through the tab layout rather than being
        // registered on the pager directly.
        tabLayout.setOnPageChangeListener(this);
        tabLayout.setDividerColors(0);

        requestQueue = AppManager.getInstance().getRequestQueue();
        // startTime is boxed once into requestTag, which is put on the topic request and passed to
        // cancelAll in onDestroyView.
        startTime = SystemClock.elapsedRealtime();
        XSTopicRequest request;
        String url = GlobleVar.buildIndexUrl("Portal/p_block/key/lol_topics", true);
        // TopicListener gets this fragment passed in explicitly, because it is a static nested
        // class.
        request = new XSTopicRequest(url, new TopicListener(this));
        requestTag = startTime;
        request.setTag(requestTag);
        requestQueue.add(request);

        tabLayout.onTabClickListener = this;
    }



    @Override
    public final void onTabClick(int position) {
        // The first tap on another tab only records it. A second tap on the selected tab looks up
        // the page by the switcher tag built from the pager id and position, then scrolls its
        // RecyclerView to the top. A page that has not been created yet is found as null and
        // skipped.
        if (position == currentPage) {
            FragmentManager fragmentManager = getChildFragmentManager();
            String tag = Utils.makeSwitcherTag(viewPager.getId(), position);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                if (fragment instanceof XSNoteListFragment) {
                    XSNoteListFragment listFragment = (XSNoteListFragment) fragment;
                    listFragment.recyclerView.smoothScrollToPosition(0);
                } else if (fragment instanceof StaggeredFragment) {
                    StaggeredFragment picsFragment = (StaggeredFragment) fragment;
                    picsFragment.recyclerView.smoothScrollToPosition(0);
                }
            }
        }
        // currentPage changes on tab taps and, through onPageSelected, on swipes.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_main, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity reference is held only between onAttach and onDetach.
        this.activity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same requestTag object that was put on the topic request.
        requestQueue.cancelAll(requestTag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views must be found here because onActivityCreated, which runs after
        // onViewCreated, dereferences both fields.
        viewPager = (ViewPager) view.findViewById(R.id.note_main_viewpager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.note_main_tabgroup);
    }

    /**
     * Listens for the String[] result of the topic request and holds a reference to its fragment.
     */
    static class TopicListener implements Response.Listener<String[]> {
        final NoteMainFragment fragment;

        TopicListener(NoteMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResponse(String[] response) {
        }
    }
}
