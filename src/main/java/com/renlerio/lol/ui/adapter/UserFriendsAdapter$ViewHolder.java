package com.renlerio.lol.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;

/**
 * Holds a friend row's views. The byte constructor only forwards to the private one.
 */
class UserFriendsAdapter$ViewHolder {
    RoundedImageView avatarView;
    LinearLayout certLayout;
    TextView gameIdText;
    TextView nameText;
    TextView serverText;
    TextView zdlText;
    final UserFriendsAdapter adapter;

    private UserFriendsAdapter$ViewHolder(UserFriendsAdapter adapter) {
        this.adapter = adapter;
    }

    UserFriendsAdapter$ViewHolder(UserFriendsAdapter adapter, byte unused) {
        this(adapter);
    }
}
