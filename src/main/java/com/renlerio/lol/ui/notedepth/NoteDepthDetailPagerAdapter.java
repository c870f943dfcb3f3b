/*
 * Builds the two pages of a post's detail pager: position 0 is a NoteDepthDetailFragment with the
 * post's content, game name and id, and position 1 is a NoteDepthCommentFargment for the same
 * post. The scroll listeners go straight into public fields of each new fragment instead of its
 * arguments. getCount fixes the page count at 2, so getItem is asked only for positions 0 and 1.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AbsListView;

import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.support.view.BaseWebView;

public class NoteDepthDetailPagerAdapter extends FragmentPagerAdapter {
    NoteDepthDetail detail;
    BaseWebView.WVScrollListener webScrollListener;
    AbsListView.OnScrollListener scrollListener;
    Resources resources;
    int headPadding;

    public NoteDepthDetailPagerAdapter(FragmentManager fm, NoteDepthDetail detail, int headPadding, BaseWebView.WVScrollListener webScrollListener, AbsListView.OnScrollListener scrollListener) {
        super(fm);
        this.detail = detail;
        this.headPadding = headPadding;
        this.webScrollListener = webScrollListener;
        this.scrollListener = scrollListener;
        // System resources supply the display density used to convert headPadding for page 0.
        resources = Resources.getSystem();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle ag = new Bundle();
        switch (position) {
            case 0:
                // Page 0 reads its id under "noteid", page 1 under "noteId"; each key matches what
                // that fragment reads.
                ag.putString("webcontent", detail.content);
                ag.putString("gamename", detail.gameName);
                ag.putInt("noteid", detail.id);
                if (headPadding > 0 && resources != null) {
                    // Page 0 gets headPadding converted from pixels to dp while page 1 gets raw
                    // pixels; e.g. 150 px at density 3.0 gives 50.
                    ag.putInt("headPadding", (int) (headPadding / resources.getDisplayMetrics().density));
                }
                fragment = new NoteDepthDetailFragment();
                ((NoteDepthDetailFragment) fragment).scrollListener = webScrollListener;
                break;
            case 1:
                ag.putInt("noteId", detail.id);
                ag.putInt("headPadding", headPadding);
                ag.putString("gameName", detail.gameName);
                fragment = new NoteDepthCommentFargment();
                ((NoteDepthCommentFargment) fragment).scrollListener = scrollListener;
                break;
        }
        // Both pages get their arguments here, before the fragment is returned to the pager.
        fragment.setArguments(ag);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
