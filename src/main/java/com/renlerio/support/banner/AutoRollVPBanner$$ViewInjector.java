package com.renlerio.support.banner;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class AutoRollVPBanner$$ViewInjector<T extends AutoRollVPBanner> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131493289, "field 'll'");
    target.ll = finder.castView(view, 2131493289, "field 'll'");
    view = (View) finder.findRequiredView(source, 2131493288, "field 'vp'");
    target.vp = finder.castView(view, 2131493288, "field 'vp'");
  }

  @Override public void reset(T target) {
    target.ll = null;
    target.vp = null;
  }
}
