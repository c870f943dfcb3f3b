/*
 * Pull-to-refresh list fragment. onCreateView inflates pull_listview and onViewCreated finds the
 * refresh view. onActivityCreated sets pull-from-start mode, registers this fragment for refresh,
 * last-item and item-click events, and caches the inner ListView. The refresh, last-item and
 * item-click hooks are empty here, for subclasses to fill.
 */
package com.renlerio.lol.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;

public class BasePTRListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    public PullToRefreshListView pullToRefreshListView;
    public ListView listView;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A subclass that supplies its own layout must still contain pull_Refresh, because
        // onActivityCreated uses it without a check.
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_Refresh);

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.pull_listview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // listView stays null until this point, so code that runs before onActivityCreated must
        // not touch it.
        listView = pullToRefreshListView.getRefreshableView();
		// Turning clip-to-padding off lets rows scroll under the list padding, and the
		// outside-overlay scrollbar sits at the edge over that padding.
		listView.setClipToPadding(false);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // A fully transparent selector removes the pressed highlight on rows.
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setOnItemClickListener(this);
    }

    /**
     * 点击列表项处理事件
     *
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView , View , int ,
     *      long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Calls onRefresh directly, as if the user had pulled, without going through the
     * pull-to-refresh view.
     */
    public void refresh() {
        onRefresh(pullToRefreshListView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
