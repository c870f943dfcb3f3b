/*
 * Builds a tabbed pager of FindListFragment pages, one per title in a string-array resource chosen
 * by the "type" argument: "my" uses find_main_my and anything else uses find_main_main. Each title
 * is matched against known string resources to set the child's list type. The parent's
 * scrollListener is handed to every child as it is created. On each page change the tab strip
 * enlarges the selected tab's text and shrinks the one it leaves.
 */
package com.renlerio.lol.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.listener.ScrollListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FindMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Defaults to "main" when missing or empty, so the equals check in onActivityCreated never
     * sees null.
     */
    String type;
    /**
     * Must be assigned before onActivityCreated, since it is copied into each child only there;
     * later changes do not reach children that already exist.
     */
    public ScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        if (TextUtils.isEmpty(type))
            type = "main";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_find_main, container, false);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.base_tab_pager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Children and tab titles come from the same array, so tab i shows the title of child i.
        List<Fragment> list = new ArrayList<>(5);
        String[] stringArray;
        if (type.equals("my"))
            stringArray = getResources().getStringArray(R.array.find_main_my);
        else
            stringArray = getResources().getStringArray(R.array.find_main_main);
        for (String str : stringArray) {
            FindListFragment fragment = new FindListFragment();
            fragment.scrollListener = scrollListener;
            Bundle bundle = new Bundle();
            // A title that matches none of these strings leaves the bundle empty, and that child
            // falls back to "last".
            if (str.equals(getString(R.string.find_last_list))) {
                bundle.putString("type", "last");
            } else if (str.equals(getString(R.string.find_hot_list))) {
                bundle.putString("type", "hot");
            } else if (str.equals(getString(R.string.find_friend_list))) {
                bundle.putString("type", "friend");
            } else if (str.equals(getString(R.string.find_fav_list))) {
                bundle.putString("type", "fav");
            } else if (str.equals(getString(R.string.find_publish_user))) {
                bundle.putString("type", "user");
            }
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), list);
        pagerAdapter.pageTitles = stringArray;
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Index of the tab last drawn large. It starts at 0, so the first tab keeps whatever text size
     * the strip gave it until a page change happens.
     */
    int selectedPosition = 0;

    @Override
    public void onPageSelected(int position) {
        // Moving from tab 0 to tab 2 sets tab 2 to 18, sets tab 0 to 14, then records 2; strip
        // children that are not TextView are left alone.
        View view = tabLayout.tabStrip.getChildAt(position);
        View lastView = tabLayout.tabStrip.getChildAt(selectedPosition);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextSize(18);
        }
        if (lastView != null && lastView instanceof TextView) {
            ((TextView) lastView).setTextSize(14);
        }
        selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
