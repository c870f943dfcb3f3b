/*
 * Feeds XSNoteDepth items from the base adapter's data into XSNoteDepthView rows. cellType is
 * fixed at construction and handed to every new row view. The public listener is copied into a row
 * only when that row is created, so it must be assigned before the list first asks for views; rows
 * built earlier keep whatever listener was set then.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.support.view.XSNoteDepthView;

/**
 * Rows are built directly in getView. The base hooks bindView and newView are final no-ops
 * here.
 */
public class NoteDepthAdapter extends LibBaseAdapter {
    public OnAdapterViewClickListener listener;
    int padding;
    final int cellType;

    public NoteDepthAdapter(Context context, int cellType) {
        super(context, null);
        padding = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        this.cellType = cellType;
    }

    @Override
    protected final void bindView(View view, Object o) {

    }

    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item in the data is expected to be an XSNoteDepth; any other type fails this cast.
        XSNoteDepth townCity = (XSNoteDepth) getItem(position);
        XSNoteDepthView dv = null;
        if (convertView == null) {
            // The row view itself is the convertView; no holder is needed because the view binds
            // its own contents.
            dv = new XSNoteDepthView(context, cellType);
            dv.setBackgroundResource(R.drawable.bg_item_list);
            dv.setAdapterViewClickListener(listener);
            convertView = dv;
        } else {
            dv = (XSNoteDepthView) convertView;
        }
        // Set on every bind so a recycled view carries the position of the item it now shows, not
        // that of its previous row.
        dv.position = position;
        dv.bindNote(townCity);
        return convertView;
    }

}
