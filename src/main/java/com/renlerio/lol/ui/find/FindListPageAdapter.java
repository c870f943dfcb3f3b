/*
 * A pager adapter with one page per given title. Each page is a new FindListFragment that shares
 * the adapter's scroll listener and gets a "type" argument chosen by its position.
 */
package com.renlerio.lol.ui.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lib.basic.listener.ScrollListener;

import io.vov.vitamio.utils.Log;

public class FindListPageAdapter extends FragmentPagerAdapter{
    String[] titles;
    public ScrollListener scrollListener;
	public FindListPageAdapter(FragmentManager fm,String[] str) {
		super(fm);
		titles=str;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("FindListPageAdapter", "FindListPageAdapter_"+position);
		FindListFragment ft = new FindListFragment();
		// Assigned as each page is built, so a listener set later reaches only pages created after
		// that.
		ft.scrollListener = scrollListener;
	    Bundle arguments = new Bundle();
	    // Positions 0, 1 and 2 map to hot, last and friend; any other position gets an empty
	    // bundle with no type.
	    switch (position) {
	    case 0:
	    	 arguments.putString("type", "hot");
	    	break;
	    case 1:
	   	 arguments.putString("type", "last");
	    	break;
	    	
	    	case 2:
	    		   arguments.putString("type", "friend");
	    		   break;
		}
	    ft.setArguments(arguments);
		return ft;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Returns no title for a null titles array or an out-of-range position instead of
		// throwing.
		if(titles != null && position < titles.length){
			return titles[position];
		}
		return null;
	}
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
		
	}

}
