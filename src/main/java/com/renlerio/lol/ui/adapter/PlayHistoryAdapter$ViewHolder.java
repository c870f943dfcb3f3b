package com.renlerio.lol.ui.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a history cell's child views. It is stored as the cell's tag and read back when the cell
 * is recycled.
 */
public class PlayHistoryAdapter$ViewHolder {
    ImageButton deleteButton;
    TextView gameIdText;
    ImageView iconView;
    TextView serverText;
    final PlayHistoryAdapter adapter;

    public PlayHistoryAdapter$ViewHolder(PlayHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
