package com.renlerio.support.other;

import android.content.Context;

import io.vov.vitamio.widget.MediaController;

public class SuperVideoView$1 extends MediaController {

    final SuperVideoView videoView;

    public SuperVideoView$1(SuperVideoView superVideoView, Context context) {
        super(context);
        this.videoView = superVideoView;
    }

    /**
     * Runs the normal pause/resume toggle first, then tells the listener, if one is set.
     */
    public void doPauseResume() {
        super.doPauseResume();
        if (this.videoView.statueListener != null) {
            this.videoView.statueListener.onPauseResume();
        }
    }
}
