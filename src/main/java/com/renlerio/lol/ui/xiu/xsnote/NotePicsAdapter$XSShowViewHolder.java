package com.renlerio.lol.ui.xiu.xsnote;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.support.view.XSShowView;

/**
 * Holds the card. itemView must be an XSShowView, or the cast throws.
 */
public class NotePicsAdapter$XSShowViewHolder extends RecyclerView.ViewHolder {
   XSShowView card;

   public NotePicsAdapter$XSShowViewHolder(View itemView) {
      super(itemView);
      this.card = (XSShowView)itemView;
   }
}
