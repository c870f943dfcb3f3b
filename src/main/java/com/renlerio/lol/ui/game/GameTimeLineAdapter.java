/*
 * Feeds the timeline list with four kinds of row, chosen by each Game's type: 0 for score rows, 1
 * for pinned section headers, 2 for add-game buttons and 3 for cert descriptions. getView builds a
 * row only when no recycled view is passed, then binds it by type. Button and cert rows keep the
 * child they bind in the row's tag. The activity sets viewTypeCount from each response, and
 * because getItemViewType returns type directly, every type in the data has to be below that
 * count.
 */
package com.renlerio.lol.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lib.support.sectionlv.PinnedSectionListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.view.GameViewScore;

import java.util.List;

public class GameTimeLineAdapter extends LibBaseAdapter<Game> implements PinnedSectionListView
        .PinnedSectionListAdapter {

    /**
     * Only typeSection is read, by isItemViewTypePinned, so type 1 rows are the ones the list pins
     * while scrolling.
     */
    private final int typeSection = 1;
    private final int typeButton = 2;
    private final int typeCert = 3;

    public int viewTypeCount = 3;
    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    public GameTimeLineAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning type unchanged makes ListView hand back recycled views built for that same
        // type, which is what getView's casts on convertView rely on.
        return ((Game) this.getItem(position)).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == typeSection;
    }

    /**
     * Left empty because getView below is overridden and calls neither bindView nor newView.
     */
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
        View view = convertView;
        if (view == null) {
            switch (g.type) {
                case 0:
                    //item
                    view = new GameViewScore(this.context);
                    ((GameViewScore) view).adapter = this;
                    ((GameViewScore) view).itemListener = (XSItemViewClickListener) this.context;
                    break;
                case 1:
                    //section header
                    view = LayoutInflater.from(this.context).inflate(R.layout
                            .select_plat_list_section_item_layout, parent, false);
                    ((TextView) view).setTextColor(Color.BLACK);
                    break;
                case 2:
                case 3:
                    Button btn = null;
                    View btnView;
                    // For cert rows the tag holds the action_button view, read later as a
                    // TextView. For button rows it holds the Button, and descendant focus is
                    // blocked so taps reach the list's item click instead of being taken by the
                    // button.
                    if (g.type == 3) {
                        view = LayoutInflater.from(this.context).inflate(R.layout
                                .game_cert_des_layout, parent, false);
                        btnView = view.findViewById(R.id.action_button);
                        view.setTag(btnView);
                    } else {
                        btnView = LayoutInflater.from(this.context).inflate(R.layout
                                .gametimeline_action_layout, parent, false);
                        btn = (Button) btnView.findViewById(R.id.action_button);
                        ((ViewGroup) btnView).setDescendantFocusability(ViewGroup
                                .FOCUS_BLOCK_DESCENDANTS);
                        btnView.setTag(btn);
                        view = btnView;
                    }
                    break;
            }
        }

        switch (g.type) {
            case 0:
                //item
                ((GameViewScore) view).bindGame(g);
                break;
            case 1:
                //section header
                ((TextView) view).setText(String.valueOf(g.sectionTitle));
                break;
            case 2:
                //button
                final Button btn = (Button) view.getTag();
                // btnType 0 labels the button for adding games currently being played, and any
                // other value labels it for games played before.
                if (g.btnType == 0) {
                    btn.setText("添加正在玩的游戏");
                } else {
                    btn.setText("添加玩过的游戏");
                }
                break;
            case 3:
                //cert des
                final TextView textView = (TextView) view.getTag();
                textView.setText(g.gameCertDes);
                break;
        }
        return view;
    }
}
