/*
 * Fills the activity's mVideoView field with the view whose id is videoView when
 * ButterKnife.inject runs, failing if that view is missing, and sets the field back to null on
 * reset.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import io.vov.vitamio.widget.VideoView;

public class PlayVideoLocalActivity$$ViewInjector<T extends PlayVideoLocalActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.videoView, "field 'mVideoView'");
  }

  @Override public void reset(T target) {
    target.mVideoView = null;
  }
}
