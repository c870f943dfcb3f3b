/*
 * ButterKnife injector: inject finds the required pull_down_view in source and casts it into
 * target's mPullDownView. If the view is absent, the Finder reports the field; reset sets the
 * field back to null.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.renlerio.support.pulldownview.PullDownView;

public class RelatedmeActivity$$ViewInjector<T extends RelatedmeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_down_view, "field 'mPullDownView'");
    target.mPullDownView = (PullDownView) finder.castView(view, R.id.pull_down_view, "field 'mPullDownView'");
  }

  @Override public void reset(T target) {
    target.mPullDownView = null;
  }
}
