package com.renlerio.lol.ui.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.support.slidingtab.SlidingTabLayout;

/**
 * Binds slidingTab, vp and rootLL by id. Each is required, so a layout missing one of them fails
 * at inject time.
 */
public class LoginAndRegisActivity$$ViewInjector<T extends LoginAndRegisActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493302, "field 'slidingTab'");
    target.slidingTab = finder.castView(view, 2131493302, "field 'slidingTab'");
    view = finder.findRequiredView(source, 2131493303, "field 'vp'");
    target.vp = finder.castView(view, 2131493303, "field 'vp'");
    view = finder.findRequiredView(source, 2131493301, "field 'rootLL'");
    target.rootLL = finder.castView(view, 2131493301, "field 'rootLL'");
  }

  /**
   * Nulls all three fields so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.slidingTab = null;
    target.vp = null;
    target.rootLL = null;
  }
}
