/*
 * Supplies one GameListFragment page per title, each pointed at the category at the same index in
 * categories. The page count comes from titles, and optJSONObject returns null past the end of
 * categories, so categories must have at least as many entries.
 */
package com.renlerio.lol.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesPagerAdapter extends FragmentPagerAdapter {

    String[] titles;
    JSONArray categories;

    public GamesPagerAdapter(FragmentManager fm, String[] titles,
                             JSONArray categories) {
        super(fm);
        this.titles = titles;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        JSONObject item = this.categories.optJSONObject(position);
        // A category with id 5 at position 0 gives the page url game_games_with_user/5 and index
        // 10.
        String url = "game_games_with_user/" +
                String.valueOf(item.optInt("id"));
        Bundle args = new Bundle();
        args.putInt("index", 10+position);
        args.putString("url", url);
        Fragment page = new GameListFragment();
        page.setArguments(args);
        return page;
    }
}
