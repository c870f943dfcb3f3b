package com.renlerio.lol.ui.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * List adapter over a JSONArray of JSONObject rows. Subclasses set activity and dataArray and make
 * each row in getItemView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Activity activity;
    protected JSONArray dataArray;
    protected LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public int getCount() {
        return dataArray == null ? 0 : dataArray.length();
    }

    /** The JSONObject at the position, or null. */
    @Override
    public Object getItem(int position) {
        return dataArray == null ? null : dataArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataArray(JSONArray array) {
        dataArray = array;
    }

    /** Appends the rows of the array and refreshes the list. */
    public void addItems(JSONArray array) {
        if (array == null) {
            return;
        }
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        for (int i = 0, n = array.length(); i < n; i++) {
            dataArray.put(array.opt(i));
        }
        notifyDataSetChanged();
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(activity != null ? activity : parent.getContext());
        }
        return getItemView(position, convertView, parent);
    }
}
