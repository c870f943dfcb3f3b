/*
 * Calls the empty onLoadMore hook, which subclasses override, when scrolling comes to rest with
 * the last visible item near the end of the list. Positions are read from the layout manager given
 * at construction, not from the RecyclerView passed to the callbacks, so the two must belong
 * together. lastVisiblePosition keeps its value between calls.
 */
package com.lib.basic.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class onRecycleScrollListener extends RecyclerView.OnScrollListener {
    RecyclerView.LayoutManager layoutManager;
    int lastVisiblePosition;

    public onRecycleScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void onLoadMore() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        // Checks only once scrolling has settled to idle and children are laid out, so no load
        // starts during a fling or on an empty layout.
        if (layoutManager.getChildCount() > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            int count = layoutManager.getItemCount();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Each span reports its own last visible item and the largest wins, e.g. spans at
                // 17 and 19 give 19.
                int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                int maxLastVisiblePosition = lastPositions[0];
                for (int position : lastPositions) {
                    if (position > maxLastVisiblePosition) {
                        maxLastVisiblePosition = position;
                    }
                }
                lastVisiblePosition = maxLastVisiblePosition;
            }
            new StringBuilder("onScrollStateChanged_").append(String.format("lastIndex%s_count%s", lastVisiblePosition, count));
            // With 20 items, count - 2 is 18, so resting with item 18 or 19 visible calls
            // onLoadMore.
            if (lastVisiblePosition >= count - 2) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
