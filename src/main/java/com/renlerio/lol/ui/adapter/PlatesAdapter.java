/*
 * Shows a fixed array of labels as centred DrawableCenterTV rows, styling each new row once and
 * only changing its text when a row is recycled.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlerio.lol.R;
import com.renlerio.support.view.DrawableCenterTV;

public class PlatesAdapter extends BaseAdapter {

    private Context context;
    String[] labels;

    public PlatesAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // The labels array must not be null; its length is the row count.
        return labels.length;
    }

    @Override
    public Object getItem(int pos) {
        return labels[pos];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DrawableCenterTV tv;
        if (convertView == null) {
            tv = new DrawableCenterTV(context);
            tv.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.title_height));
            // Size 16 is in scaled pixels, the unit setTextSize uses for a plain number; the
            // drawable padding below is 12 raw pixels.
            tv.setTextSize(16);
            tv.setTextColor(context.getResources().getColor(R.color.base_light_font_color));
            tv.setCompoundDrawablePadding(12);
            tv.setGravity(Gravity.CENTER);
            tv.setDrawablePosition(2);
        } else {
            tv = (DrawableCenterTV) convertView;
        }
        tv.setText(labels[pos]);
        return tv;
    }

}
