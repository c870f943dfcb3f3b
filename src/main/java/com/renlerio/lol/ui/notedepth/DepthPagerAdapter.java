/*
 * Builds the fragments behind the depth-list tabs. The page count follows the titles array, and
 * getItem creates a NoteDepthListFragment whose arguments depend on the list type and the page
 * position. Type 10 gives list type 102, with page 0 switched to 103 plus a head view; type 11
 * gives type 101 on every page. Pages 1 to 3 also get a channel.
 */
package com.renlerio.lol.ui.notedepth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.AbsListView;

/**
 * @info 深度列表页面切换适配器
 */
public class DepthPagerAdapter extends FragmentPagerAdapter {
  int type;
  String[] titles;
  int headerHeight;
  /**
   * Handed to every created fragment; the constructor sets it to null and nothing in this class
   * changes it.
   */
  AbsListView.OnScrollListener scrollListener = null;
  String uid;

  public DepthPagerAdapter(FragmentManager fm, int headerHeight, String[] titles, int type, String uid) {
    super(fm);
    this.headerHeight = headerHeight;
    this.scrollListener = null;
    this.titles = titles;
    this.type = type;
    this.uid = uid;
  }

  @Override
  public int getCount() {
    // A null titles array gives zero pages.
    return titles == null ? 0 : titles.length;
  }

  @Override
  public Fragment getItem(int position) {
    NoteDepthListFragment fragment = null;
    Bundle bundle;
    switch (type) {
      case 10:
        bundle = new Bundle();
        bundle.putInt("type", 102);
        bundle.putInt("headH", headerHeight);
        if (!TextUtils.isEmpty(uid)) {
          bundle.putString("uid", uid);
        }
        // Positions map to channels out of order: 1 to 1, 2 to 3 and 3 to 2, while position 0 has
        // no channel; a position of 4 or more returns null.
        switch (position) {
          case 0:
            fragment = new NoteDepthListFragment();
            // Overwrites the 102 put above, so the first tab requests list type 103.
            bundle.putInt("type", 103);
            bundle.putInt("head_view", 201);
            break;
          case 1:
            fragment = new NoteDepthListFragment();
            bundle.putInt("channel", 1);
            break;
          case 2:
            fragment = new NoteDepthListFragment();
            bundle.putInt("channel", 3);
            break;
          case 3:
            fragment = new NoteDepthListFragment();
            bundle.putInt("channel", 2);
            break;
          default:
            break;
        }

        if (null != fragment) {
          fragment.setArguments(bundle);
          fragment.scrollListener = scrollListener;
        }
        break;
      //个人空间
      case 11:
        bundle = new Bundle();
        bundle.putInt("type", 101);
        bundle.putInt("headH", headerHeight);
        if (!TextUtils.isEmpty(uid)) {
          bundle.putString("uid", uid);
        }

        // Uses the same channel mapping as type 10, but page 0 keeps type 101 and gets no head
        // view.
        switch (position) {
          case 0:
            fragment = new NoteDepthListFragment();
            break;
          case 1:
            fragment = new NoteDepthListFragment();
            bundle.putInt("channel", 1);
            break;
          case 2:
            fragment = new NoteDepthListFragment();
            bundle.putInt("channel", 3);
            break;
          case 3:
            fragment = new NoteDepthListFragment();
            bundle.putInt("channel", 2);
            break;
          default:
            break;
        }

        if (null != fragment) {
          fragment.setArguments(bundle);
          fragment.scrollListener = scrollListener;
        }
        break;
      default:
        break;
    }
    // Null for any type other than 10 or 11.
    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Indexes titles directly, so it relies on titles being non-null and position being below
    // getCount.
    return titles[position];
  }
}
