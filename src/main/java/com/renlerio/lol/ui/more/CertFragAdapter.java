/*
 * Pages certificate template groups with a fixed page count of two. getItem first looks for a
 * fragment already registered under the "android:switcher:<id>:<position>" tag that
 * FragmentPagerAdapter uses, and otherwise creates a CertFrag for that position. Tab titles come
 * from each group's "name".
 */
package com.renlerio.lol.ui.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.gson.JsonArray;
import com.renlerio.lol.R;

public class CertFragAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * The lookup only finds existing fragments when this id matches the id of the pager the
     * adapter is attached to.
     */
    private int viewPagerId = R.id.view_pager;
    private JsonArray tabs;

    public CertFragAdapter(FragmentManager fm, JsonArray tabs) {
        super(fm);
        this.fragmentManager = fm;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // Fixed at two pages regardless of how many groups tabs holds, so getPageTitle needs at
        // least two entries.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position);
        if (fragment == null) {
            fragment = CertFrag.newInstance(position);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the "name" string of the group at this position.
        return tabs.get(position).getAsJsonObject().get("name").getAsString();
    }
}
