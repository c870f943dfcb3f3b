package com.renlerio.lol.ui.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener for the external play button. A click goes to videoDetailOnClick, which branches
 * on the view id.
 */
class VideoDetailActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final VideoDetailActivity$$ViewInjector injector;
  final VideoDetailActivity activity;

  VideoDetailActivity$$ViewInjector$3(VideoDetailActivity$$ViewInjector injector, VideoDetailActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }
  
  @Override
  public void doClick(View view) {
    this.activity.videoDetailOnClick(view);
  }
}
