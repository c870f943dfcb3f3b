package com.renlerio.lol.ui.xiu.xsnote;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.support.view.GdtAdView;

/**
 * Holds the ad row. The item view must be a GdtAdView or construction fails.
 */
public class XSNoteObjectRecycleAdapter$ADViewHolder extends RecyclerView.ViewHolder {
    private GdtAdView adView;

    public XSNoteObjectRecycleAdapter$ADViewHolder(View itemView) {
        super(itemView);
        adView = (GdtAdView)itemView;
    }
}
