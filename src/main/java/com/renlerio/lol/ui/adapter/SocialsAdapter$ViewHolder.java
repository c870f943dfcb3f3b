package com.renlerio.lol.ui.adapter;

import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.lib.support.switchbtn.SwitchButton;

/**
 * Holds one account row's views. It is kept as the row's tag.
 */
class SocialsAdapter$ViewHolder {
    RoundedImageView avatarView;
    TextView nameText;
    SwitchButton switchButton;
    final SocialsAdapter adapter;

    SocialsAdapter$ViewHolder(SocialsAdapter adapter) {
        this.adapter = adapter;
    }
}
