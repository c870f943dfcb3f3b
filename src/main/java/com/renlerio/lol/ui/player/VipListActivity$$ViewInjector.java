/*
 * Binds the pull-down view in a VipListActivity's layout to its mPullDownView field on inject,
 * failing when that view is absent, and sets the field back to null on reset.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.support.pulldownview.PullDownView;

public class VipListActivity$$ViewInjector<T extends VipListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_down_view, "field 'mPullDownView'");
    target.mPullDownView = finder.castView(view, R.id.pull_down_view, "field 'mPullDownView'");
  }

  @Override public void reset(T target) {
    target.mPullDownView = null;
  }
}
