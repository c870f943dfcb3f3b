/*
 * Base for RecyclerView adapters that hold a typed item list plus a header row, a LinearLayout
 * shown at position 0 only while it has at least one child. The count and view-type methods use
 * the same test, so with a header, item i sits at adapter position i + 1; subclasses still create
 * and bind the holders.
 */
package com.lib.basic.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    public List<T> items;
    public LinearLayout headerLayout;
    public Context context;
    public boolean hasHeader = false;

    public BaseRecycleAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>(2);
    }

    public final void clearItems() {
        items.clear();
        if (headerLayout!=null){
            headerLayout.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        int headerCount = headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
        // hasHeader is refreshed only as a side effect of this count query.
        hasHeader = headerCount == 1;
        return (items == null ? 0 : items.size()) + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        return headerLayout != null && headerLayout.getChildCount() > 0 && position == 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
