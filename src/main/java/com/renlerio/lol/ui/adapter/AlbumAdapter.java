/*
 * Binds a list of AlbumPic to recycled AlbumItemView cells. Each getView call stamps the cell with
 * its picture, position and the current clickListener, sets the box from pic.checked and loads the
 * local file through ImageLoader.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.AlbumPic;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.support.view.AlbumItemView;

import java.util.List;

/**
 * Grid of local pictures, each a square AlbumItemView of itemSize pixels. With a choiceType other
 * than 0 every picture has a check box; its clicks go to clickListener.
 */
public class AlbumAdapter extends BaseAdapter {
    Context context;
    List<AlbumPic> pics;
    int itemSize;
    int choiceType;
    public OnAdapterViewClickListener clickListener;

    public AlbumAdapter(Context context, List<AlbumPic> pics, int itemSize, int choiceType) {
        this.context = context;
        this.pics = pics;
        this.itemSize = itemSize;
        this.choiceType = choiceType;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemView itemView;
        // Size and check-box visibility are set only when a cell is created, so a recycled cell
        // keeps them.
        if (convertView == null) {
            itemView = new AlbumItemView(context);
            itemView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            itemView.setChoiceVisibility(choiceType != 0);
        } else {
            itemView = (AlbumItemView) convertView;
        }
        AlbumPic pic = pics.get(position);
        // Picture, position and listener are written on every call because the view may come from
        // another row; clickListener must be set before the rows are drawn to reach each cell.
        itemView.pic = pic;
        itemView.position = position;
        itemView.clickListener = clickListener;
        // Only checked == 1 ticks the box; any other value clears a tick left from the view's
        // previous row.
        itemView.choiceBox.setChecked(pic.checked == 1);
        ImageLoader.getInstance().displayImage("file://" + pic.absolutePath, itemView.picView);
        return itemView;
    }
}
