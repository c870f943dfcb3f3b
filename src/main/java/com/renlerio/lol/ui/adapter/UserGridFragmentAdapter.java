/*
 * Supplies one UserGridFragment per page, and tells each fragment which string-array resource to
 * show through its "array" argument.
 */
package com.renlerio.lol.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.player.UserGridFragment;

/**
 * Pager of the user centre's item grids with one page per title. An empty or null titles array gives no pages.
 */
public class UserGridFragmentAdapter extends FragmentPagerAdapter {
    public AdapterView.OnItemClickListener itemClickListener;
    FragmentManager fragmentManager;
    /**
     * Page titles. Their count also sets the number of pages.
     */
    String[] titles;

    public UserGridFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        if (this.titles == null) {
            return 0;
        }
        return this.titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        UserGridFragment fragment = new UserGridFragment();
        // The listener is copied when the fragment is created, so it must be set on the adapter
        // before pages are built.
        fragment.itemClickListener = this.itemClickListener;
        // Pages 0 to 2 each get their own array. Any later position gets a bundle with no "array"
        // key.
        switch (position) {
            case 0:
                bundle.putInt("array", R.array.user_center_group);
                break;
            case 1:
                bundle.putInt("array", R.array.user_counter_group);
                break;
            case 2:
                bundle.putInt("array", R.array.user_message_group);
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so position must be below getCount.
        return this.titles[position];
    }
}
