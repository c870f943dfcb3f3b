/*
 * Feeds a fixed list of fragments to a view pager: the list passed in is copied once, so later
 * changes to the caller's list are not seen, and a null list fails at construction.
 */
package com.lib.basic.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter
{
    public String[] pageTitles;
    List<Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = new ArrayList<>(fragments);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When pageTitles is set, it needs an entry for every page index, or this throws
        // ArrayIndexOutOfBoundsException.
        return pageTitles != null ? pageTitles[position] : super.getPageTitle(position);
    }
}
