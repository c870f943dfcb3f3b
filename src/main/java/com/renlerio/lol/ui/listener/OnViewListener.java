package com.renlerio.lol.ui.listener;

import android.os.Bundle;
import android.view.View;

/**
 * Told of a click on a view of an item, with the item's position and optional data.
 */
public interface OnViewListener {
    void onViewClick(View view, int position, Bundle data);
}
