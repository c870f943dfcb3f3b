/*
 * Shows each Game in a list as a GameViewScore row. getView creates the row once, then binds the
 * game on every call. filterMode is read and changed by GameHistoryActivity's click handler.
 */
package com.renlerio.lol.ui.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.view.GameViewScore;

import java.util.List;

public class GameHistoryAdapter extends LibBaseAdapter {
    public GameHistoryAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * 0 or 1, switched by GameHistoryActivity when the filter checkbox changes. It is not read
     * inside this adapter.
     */
    int filterMode = 0;

    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View view, Object data) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
		if(convertView==null) {
            GameViewScore gameViewScore = new GameViewScore(context);
            gameViewScore.adapter = this;
            // Row clicks go to the adapter's context, so it must implement XSItemViewClickListener
            // or this cast throws.
            gameViewScore.itemListener = (XSItemViewClickListener) context;
            retView = gameViewScore;
		}
		
		Game obj = (Game) dataList.get(position);
        // The row index is written into the Game before binding, so the view can report the
        // position when clicked.
        obj.position = position;
		((GameViewScore) retView).bindGame(obj);
        return retView;
    }


}
