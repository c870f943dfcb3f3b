package com.renlerio.lol.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. A row is made by newView and filled by bindView; subclasses
 * that build rows themselves override getView.
 */
public abstract class LibBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    public List<T> dataList;

    public LibBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        // callers read dataList right after building the adapter with none
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the items with a copy of the given ones (callers may clear their list afterwards);
     * null empties the list.
     */
    public void setData(List<? extends T> data) {
        dataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    /** Appends the items after the present ones. */
    public void addData(List<? extends T> data) {
        if (data == null) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<T>();
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /** Appends one item; the caller refreshes the list. */
    public void addItem(T item) {
        if (dataList == null) {
            dataList = new ArrayList<T>();
        }
        dataList.add(item);
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    /** Drops the items when the screen goes away. */
    public void release() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    protected abstract View newView(View convertView, ViewGroup parent);

    protected abstract void bindView(View view, Object data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(null, parent) : convertView;
        bindView(view, getItem(position));
        return view;
    }
}
