/*
 * Binds the tab strip, view pager and root layout of LoginAndRegisActivity. inject finds each
 * required id in the source, fails on a missing view, and casts the view into its field. reset
 * sets all three fields back to null.
 */
package com.renlerio.lol.ui.main;

import com.renlerio.lol.R;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.support.slidingtab.SlidingTabLayout;

public class LoginAndRegisActivity$$ViewInjector<T extends LoginAndRegisActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'slidingTab'");
    target.slidingTab = finder.castView(view, R.id.tabs, "field 'slidingTab'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'vp'");
    target.vp = finder.castView(view, R.id.viewpager, "field 'vp'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'rootLL'");
    target.rootLL = finder.castView(view, R.id.ll_root, "field 'rootLL'");
  }

  /**
   * Clearing the fields means the target no longer holds these views once it is reset.
   */
  @Override public void reset(T target) {
    target.slidingTab = null;
    target.vp = null;
    target.rootLL = null;
  }
}
