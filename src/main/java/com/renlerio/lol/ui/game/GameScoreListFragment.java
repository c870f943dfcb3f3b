/*
 * Shows one GamesArray group that arrives as a JSON string argument and is parsed with Gson in
 * onCreate. The list loads nothing further, so refresh and last-item events only stop the refresh
 * indicator. Tapping a row toggles that row's swipe layout.
 */
package com.renlerio.lol.ui.game;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.GamesArray;
import com.renlerio.support.view.GameViewScore;

public class GameScoreListFragment extends BasePTRListFragment {
    GamesArray gamesArray;
    GameHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String string = getArguments().getString("data");
        // A malformed string raises JsonParseException, which is caught and printed here.
        try {
            Gson gson=new Gson();
            gamesArray = gson.fromJson(string, GamesArray.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter field outlives the view. A recreated view shows the same adapter, with its
        // filterMode and the games' opened flags still set.
        if (null == adapter) {
            // GameHistoryAdapter casts its context to XSItemViewClickListener, so the hosting
            // activity must implement it. GameHistoryActivity does.
            adapter = new GameHistoryAdapter(getActivity(), gamesArray.gameList);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLastItemVisible() {
        // No further pages exist for this list, so reaching the end only stops any indicator that
        // is showing.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull refreshes nothing here. The indicator is stopped at once.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows built by GameHistoryAdapter are GameViewScore views. A tap opens or closes the
        // row's swipe layout.
        if (view instanceof GameViewScore) {
            ((GameViewScore) view).swipeLayout.toggle();
        }
    }
}
