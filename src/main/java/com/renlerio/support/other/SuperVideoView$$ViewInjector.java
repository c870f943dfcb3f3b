package com.renlerio.support.other;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the four fields by view id. findRequiredView throws when an id is absent from the inflated
 * layout, so the layout and these ids must stay in step.
 */
public class SuperVideoView$$ViewInjector<T extends SuperVideoView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131494197, "field 'mDownloadRateTV'");
    target.mDownloadRateTV = finder.castView(view, 2131494197, "field 'mDownloadRateTV'");
    view = finder.findRequiredView(source, 2131494199, "field 'mRateTV'");
    target.mRateTV = finder.castView(view, 2131494199, "field 'mRateTV'");
    view = finder.findRequiredView(source, 2131494196, "field 'mVV'");
    target.mVV = finder.castView(view, 2131494196, "field 'mVV'");
    view = finder.findRequiredView(source, 2131494198, "field 'mPB'");
    target.mPB = finder.castView(view, 2131494198, "field 'mPB'");
  }

  /**
   * After reset all four fields are null, so any later listener call on them fails.
   */
  @Override public void reset(T target) {
    target.mDownloadRateTV = null;
    target.mRateTV = null;
    target.mVV = null;
    target.mPB = null;
  }
}
