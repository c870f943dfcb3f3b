package com.renlerio.lol.ui.xiu;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;

/**
 * Caches the row's child views so a recycled card skips findViewById. It is stored as the card's
 * tag.
 */
class XiuDetailsAdapter$ViewHolderNormal {
   final XiuDetailsAdapter adapter;
   RoundedImageView avatarView;
   TextView nameView;
   TextView floorView;
   TextView bodyView;
   LinearLayout certLayout;

   XiuDetailsAdapter$ViewHolderNormal(XiuDetailsAdapter adap) {
      this.adapter = adap;
   }
}
