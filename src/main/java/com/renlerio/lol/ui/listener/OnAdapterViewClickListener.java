package com.renlerio.lol.ui.listener;

import android.view.View;

/**
 * Told of a click on a view inside a list row, with the row's position.
 */
public interface OnAdapterViewClickListener {
    void onAdapterViewClick(View view, int position);
}
