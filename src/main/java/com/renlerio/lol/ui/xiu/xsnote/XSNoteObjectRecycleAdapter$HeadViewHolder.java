package com.renlerio.lol.ui.xiu.xsnote;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The item view must be a ViewGroup, since bindTopicButtons walks its children.
 */
public class XSNoteObjectRecycleAdapter$HeadViewHolder extends RecyclerView.ViewHolder {
    ViewGroup headView;

    public XSNoteObjectRecycleAdapter$HeadViewHolder(View itemView) {
        super(itemView);
        headView = (ViewGroup)itemView;
    }
}
