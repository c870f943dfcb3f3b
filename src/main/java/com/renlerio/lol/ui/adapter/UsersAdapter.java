/*
 * Binds BaseUser records to reused UserItemView rows, showing avatar, name, game room, game
 * nickname and certificate pictures. A row's mode marks whether the user changed since its last
 * bind, and the avatar and pictures are reloaded only in that case. The text fields are set on
 * every bind.
 */
package com.renlerio.lol.ui.adapter;

import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.BaseUser;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.support.view.UserItemView;

import java.util.Arrays;
import java.util.List;

/**
 * User list whose rows are UserItemView instances. Rows are built in getView, not through
 * newView and bindView.
 */
public class UsersAdapter extends LibBaseAdapter<BaseUser> {
    /**
     * Passed to a UserItemView only when it is created, so it must be set before rows are first
     * built.
     */
    public OnViewListener viewListener;

    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View v, Object data) {
    }

    public UsersAdapter(Context context, List objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItemView view;
        BaseUser user = (BaseUser) getItem(position);
        if (convertView == null) {
            view = new UserItemView(this.context);
            if (this.viewListener != null) {
                view.viewListener = this.viewListener;
            }
        } else {
            view = (UserItemView) convertView;
        }
        view.position = position;
        // reload images only when the view shows a different user
        if (view.user == null || user.uid != view.user.uid) {
            view.mode = 1;
        } else {
            view.mode = 0;
        }
        view.user = null;
        view.user = user;
        if (view.mode == 1) {
            ImageLoader.getInstance().displayImage(view.user.ico, view.avatar);
            // The user's certificate string array is wrapped as a list for the pictures layout.
            view.picsLayout.setPictures(Arrays.asList(view.user.certStrArray));
        }
        view.userName.setText(view.user.username);
        view.timeView.setText(view.user.gameroom);
        view.infoView.setText(view.user.gamenick);
        // A vip value of 1 colours the name red. Any other value restores the default colour,
        // which a recycled row needs after it has shown a vip user.
        if (view.user.isvip == 1) {
            view.userName.setTextColor(Color.RED);
        } else {
            view.userName.setTextColor(view.getResources().getColor(R.color.default_text_color_main));
        }
        return view;
    }
}
