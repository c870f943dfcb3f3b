package com.lib.basic.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a typed list; subclasses make the rows in getView.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
    protected Context context;
    public List<T> data;

    public BasicAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Replaces the items and refreshes the list. */
    public void setData(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    /** Appends the items and refreshes the list. */
    public void addData(List<T> list) {
        if (list == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<T>();
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }
}
