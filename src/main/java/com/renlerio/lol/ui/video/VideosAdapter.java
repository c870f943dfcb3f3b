/*
 * Adapts a list of Video objects to VideoView rows, reusing recycled views and sliding each row up
 * into place the first time a new highest position is shown.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Video;
import com.renlerio.support.view.VideoView;

/**
 * getView builds VideoView rows directly, so bindView and newView are not used to produce rows.
 */
public class VideosAdapter
        extends LibBaseAdapter {

    int padding;
    int slideOffset;

    public VideosAdapter(Context context) {
        super(context, null);
        Context application = context.getApplicationContext();
        padding = application.getResources().getDimensionPixelSize(R.dimen.dp_4);
        // The slide distance is 64 times the dp_4 pixel size, e.g. 8 px gives a 512 px start
        // offset.
        slideOffset = padding * 64;
    }

    @Override
    protected final void bindView(View view, Object object) {
    }

    @Override
    protected final View newView(View view, ViewGroup parent) {
        return null;
    }

    /**
     * Highest position already animated; only positions above it slide in, so scrolling back up
     * never replays the animation, and starting at 0 skips row 0 until the fragment sets this to
     * -1.
     */
    int maxAnimatedPosition = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = new VideoView(context);
            view.setBackgroundResource(R.drawable.bg_video_item);
            view.setPadding(padding, padding * 2, padding, padding);
        }
        VideoView videoView = (VideoView) view;
        Object object = getItem(position);
        Video baseVideo = (Video) object;
        // The cover image is requested only when the view is new or now shows a video with a
        // different id, so rebinding the same video does not reload it.
        if (videoView.video == null || baseVideo.id != videoView.video.id) {
            videoView.imageLoader.displayImage(baseVideo.icoUrl, videoView.cover);
        }
        videoView.video = baseVideo;
        videoView.titleView.setText(videoView.video.title);
        videoView.viewCountView.setText(videoView.video.des);
        videoView.durationView.setText(videoView.video.from);
        videoView.dateView.setText(videoView.video.time);
        videoView.authorView.setText("" + videoView.video.viewNum);
        // Each slide animates translationY from slideOffset to 0 over 500 ms.
        if (position > maxAnimatedPosition) {
            maxAnimatedPosition = position;
            float startOffset = slideOffset;
            ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(view, "translationY", startOffset, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(slideInAnimator);
            animatorSet.setDuration(500);
            animatorSet.start();
        }
        return view;
    }

}
