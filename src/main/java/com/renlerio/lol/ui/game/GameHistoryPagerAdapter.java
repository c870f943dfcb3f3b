/*
 * A fragment pager adapter with one page per GamesArray group. Each page is a
 * GameScoreListFragment that receives its group as a string argument, and the group's index field
 * is used as the tab title.
 */
package com.renlerio.lol.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renlerio.lol.bean.GamesArray;

import java.util.ArrayList;

public class GameHistoryPagerAdapter extends FragmentPagerAdapter {
    ArrayList<GamesArray> games;

    public GameHistoryPagerAdapter(FragmentManager fm, ArrayList<GamesArray> list) {
        super(fm);
        games = list;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Fragment getItem(int position) {
        GameScoreListFragment instance = new GameScoreListFragment();
        Bundle args = new Bundle();
        // The group's toString result is handed over as "data", and GameScoreListFragment parses
        // it with Gson into a GamesArray. toString must therefore produce JSON in that shape.
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
        args.putString("data", games.get(position).toString());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return games.get(position).index;
    }
}
