/*
 * Shows videos in reused YouKuVideoView rows with a thumbnail, title, duration and description.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.YouKuVideo;
import com.renlerio.support.view.YouKuVideoView;

import java.util.List;

public class YouKuAdapter extends LibBaseAdapter {
    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View v, Object data) {
    }

    public YouKuAdapter(Context context, List objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YouKuVideoView view;
        if (convertView == null) {
            // Built from the parent's context.
            view = new YouKuVideoView(parent.getContext());
        } else {
            view = (YouKuVideoView) convertView;
        }
        YouKuVideo video = (YouKuVideo) getItem(position);
        // The thumbnail reloads only when the row's video id changes, and TextUtils.equals treats
        // two null ids as equal. When the ids match, the view keeps its earlier object, and the
        // text below comes from that object.
        if (view.video == null || !TextUtils.equals(view.video.id, video.id)) {
            view.video = video;
            view.imageLoader.displayImage(view.video.thumbnail, view.thumbnailView);
        }
        view.titleView.setText(view.video.title);
        view.durationView.setText(view.video.timeDuration);
        view.descView.setText(view.video.desString);
        return view;
    }
}
