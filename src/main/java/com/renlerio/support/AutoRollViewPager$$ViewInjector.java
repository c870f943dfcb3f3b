/*
 * Binds an AutoRollViewPager's ll and vp fields to the views with ids R.id.ll and R.id.vp, and
 * findRequiredView fails when either is absent. reset nulls both fields again.
 */
package com.renlerio.support;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class AutoRollViewPager$$ViewInjector<T extends AutoRollViewPager> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    view = (View) finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
  }

  @Override public void reset(T target) {
    target.ll = null;
    target.vp = null;
  }
}
