/*
 * Binds the four views that SuperVideoView reads to its fields by layout id. inject looks up each
 * id in source with findRequiredView, casts the view to the field's type with castView and assigns
 * it. The quoted strings name the field in those calls.
 */
package com.renlerio.support.other;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;

public class SuperVideoView$$ViewInjector<T extends SuperVideoView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_download_rate, "field 'mDownloadRateTV'");
    target.mDownloadRateTV = finder.castView(view, R.id.tv_download_rate, "field 'mDownloadRateTV'");
    view = finder.findRequiredView(source, R.id.tv_loading_percent, "field 'mRateTV'");
    target.mRateTV = finder.castView(view, R.id.tv_loading_percent, "field 'mRateTV'");
    view = finder.findRequiredView(source, R.id.super_videoview, "field 'mVV'");
    target.mVV = finder.castView(view, R.id.super_videoview, "field 'mVV'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPB'");
    target.mPB = finder.castView(view, R.id.pb_loading, "field 'mPB'");
  }

  /**
   * Clears every field that inject set, so the target keeps no view references afterwards.
   */
  @Override public void reset(T target) {
    target.mDownloadRateTV = null;
    target.mRateTV = null;
    target.mVV = null;
    target.mPB = null;
  }
}
