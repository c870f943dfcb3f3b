/*
 * Supplies the pages for the sliding tab activity. The constructor picks a title array by tabType,
 * and that array's length sets the page count. getItem builds the matching fragment for each
 * position and passes a type argument in a Bundle.
 */
package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renlerio.lol.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.more.AdWallsFragment;

public class UserTabsPagerAdapter extends FragmentPagerAdapter {
	String[] titles;
	SlidingTabEnum tabType;

	/**
	 * titles is set only for the three listed types.
	 */
	public UserTabsPagerAdapter(FragmentManager fm, SlidingTabEnum type) {
		super(fm);
		tabType = type;
		switch (tabType) {
		case USRE_FRIENDS:
			titles = LOLApplication.appContext.getResources().getStringArray(
					R.array.items_user_friend);
			break;
		case USER_MESSAGE:
			titles = LOLApplication.appContext.getResources().getStringArray(
					R.array.items_user_messages);
			break;
		case USER_GOLDEN:
			titles = LOLApplication.appContext.getResources().getStringArray(
					R.array.items_user_golden);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int index) {
		// For friends and messages, a position past 1 still gets a Bundle without type.
		// UserListFragment then reads its default of 0. In the golden case, a position past 3
		// returns null.
		Fragment frag = null;
		Bundle data = null;
		switch (tabType) {
		case USRE_FRIENDS:
			frag = new UserListFragment();
			data = new Bundle();
			switch (index) {
			case 0:
				// These values match the friend and visitor branches of UserListFragment.loadData.
				data.putInt("type", 0);
				break;
			case 1:
				data.putInt("type", 1);
				break;
			}
			frag.setArguments(data);
			break;
		case USER_MESSAGE:
			frag = new MessageListFragment();
			data = new Bundle();
			switch (index) {
			case 0:
				data.putInt("type", 0);
				break;
			case 1:
				data.putInt("type", 1);
				break;
			}
			frag.setArguments(data);
			break;
		case USER_GOLDEN:
			data = new Bundle();
			switch (index) {
			case 0:
				frag = new VIPFragment();
				data.putInt("type", 1);
				break;
			case 1:
				// The ad wall page gets the empty Bundle, because no type is put for it.
				frag = new AdWallsFragment();
				break;
			case 2:
				frag = new ExchangeFragment();
				data.putInt("type", 0);
				break;
			case 3:
				frag = new ExchangeFragment();
				data.putInt("type", 1);
				break;
			}
			if (frag != null) {
				frag.setArguments(data);
			}
			break;
		}
		return frag;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// Returns null for a position past the end of titles, or when no titles were loaded.
		return titles != null && position < titles.length ? titles[position]
				: null;
	}
}
