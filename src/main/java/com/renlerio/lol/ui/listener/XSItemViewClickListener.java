package com.renlerio.lol.ui.listener;

import android.view.View;
import android.widget.Adapter;

/**
 * Told of a click on an adapter's item view, with the item and its position.
 */
public interface XSItemViewClickListener {
    void onItemViewClick(Adapter adapter, View view, Object item, int position);
}
