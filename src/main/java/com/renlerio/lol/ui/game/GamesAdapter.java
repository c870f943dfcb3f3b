/*
 * Binds each Game into a GameItemView row: title, player count, icon, the state of the add button,
 * and a score line with a ten-square bar. Rows are reused from convertView. The hosting context
 * receives clicks as the view's itemClickListener, so it has to implement XSItemViewClickListener.
 * Each bind also writes the row's position back into its Game.
 */
package com.renlerio.lol.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.adapterview.GameItemView;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

import java.util.List;

public class GamesAdapter extends LibBaseAdapter<Game> {

    public GamesAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected final void bindView(View view, Object o) {

    }

    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Game g = this.dataList.get(position);
        GameItemView gameItemView;
        if (convertView == null) {
            gameItemView = new GameItemView(this.context);
            gameItemView.itemClickListener = (XSItemViewClickListener) this.context;
            gameItemView.adapter = this;
        } else {
            gameItemView = (GameItemView) convertView;
        }
        g.position = position;
        // The icon is reloaded only when the recycled row held a game with a different id, so
        // rebinding the same game does not restart its image load.
        boolean bindIcon = gameItemView.game == null ||
                gameItemView.game.id != g.id;
        gameItemView.game = g;
        gameItemView.titleView.setText(gameItemView.game.gamename);
        gameItemView.timeView.setText(String.format("%s人在玩",
                gameItemView.game.downloadnum));
        // An empty ico hides the icon, and a non-empty one makes it visible again, because a
        // recycled row may have been hidden earlier.
        if (TextUtils.isEmpty(gameItemView.game.ico)) {
            gameItemView.iconView.setVisibility(View.GONE);
        } else {
            if (bindIcon) {
                ImageLoader.getInstance().displayImage(gameItemView.game.ico,
                        gameItemView.iconView);
            }
            gameItemView.iconView.setVisibility(View.VISIBLE);
        }
        // Already-added games get a disabled button with the lighter text color. Any other statue
        // value re-enables the button, which a recycled row may need.
        if (gameItemView.game.getStatue() == 1) {// 1: already added
            gameItemView.favButton.setText("已添加");
            gameItemView.favButton.setEnabled(false);
            gameItemView.favButton.setTextColor(gameItemView.getResources().getColor(R.color
                    .color_text_price_light));
        } else {
            gameItemView.favButton.setText("添加");
            gameItemView.favButton.setEnabled(true);
            gameItemView.favButton.setTextColor(Color.WHITE);
        }
        // setText replaces the old score text on each bind before the bar is appended, so bars
        // from earlier binds do not pile up.
        gameItemView.scoreView.setText(gameItemView.game.fen + "分\n");

        SpannableStringBuilder sb = new SpannableStringBuilder();
        final int total = 10;
        final String sAlready = "■";
        final String sNot = "□";
        // The score is rounded, and that many of the ten squares are filled. A fen of 7.4 gives 7
        // filled and 3 empty; 0 or less gives all empty, and 10 or more gives all filled.
        int fen = Math.round(gameItemView.game.fen);
        for (int i = 0; i < total; i++) {
            if (i < fen) {
                sb.append(sAlready);
            } else {
                sb.append(sNot);
            }
        }
        int l = sb.length();
        // Both spans cover the whole bar, drawing it at 80% of the text size and 60% of its width.
        sb.setSpan(new RelativeSizeSpan(0.8f), 0, l, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new ScaleXSpan(0.6f), 0, l, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        gameItemView.scoreView.append(sb);
        return gameItemView;
    }
}
