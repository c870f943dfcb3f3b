package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.support.pulldownview.PullDownView;

public class VipListActivity$$ViewInjector<T extends VipListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493300, "field 'mPullDownView'");
    target.mPullDownView = finder.castView(view, 2131493300, "field 'mPullDownView'");
  }

  @Override public void reset(T target) {
    target.mPullDownView = null;
  }
}
