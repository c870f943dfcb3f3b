/*
 * Shows a grid of pictures, one per map in dataList, each loaded from the map's "ico" value into a
 * ScaleImageView through the shared ImageLoader. dataList is package-visible and never assigned in
 * this class, so getCount reports 0 and getItemData returns null until code in the package sets
 * it. getItem goes through getItemData and inherits its bounds check.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lib.support.xlist.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 星图相册: one picture per favourite attachment, shown from its "ico" URL.
 * dataList is null until the first page arrives.
 */
public class PhotosAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> dataList;

    public PhotosAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null when the position is outside the list.
     */
    public HashMap<String, String> getItemData(int position) {
        // Any index outside 0 to size-1 gives null instead of throwing; with three items, position
        // 3 returns null.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so ids follow position and are not tied to the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled, and its caption is hidden then; recycled
        // views keep it hidden.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_staggered_item, parent, false);
            convertView.findViewById(R.id.textview).setVisibility(View.GONE);
        }
        ScaleImageView picView = (ScaleImageView) convertView.findViewById(R.id.imageview);
        // Unlike getItemData, this indexes dataList with no bounds check.
        ImageLoader.getInstance().displayImage(dataList.get(position).get("ico"), picView);
        return convertView;
    }
}
