package com.renlerio.lol.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renlerio.lol.ui.notedepth.DepthRewardListFragment;

/**
 * @info 悬赏榜/打赏两页: page 0 lists the posts rewarded by the user (list type 1002), page 1 the
 * replies under the user's own bounty posts (list type 1001), where thanks are given.
 */
public class DepthRewardPagerAdapter extends FragmentPagerAdapter {

    public DepthRewardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("type", position == 1 ? 1001 : 1002);
        Fragment page = new DepthRewardListFragment();
        page.setArguments(args);
        return page;
    }
}
