/*
 * Looks up the sliding tabs, the view pager and the centered title in the source by id, casts each
 * one and stores it in the matching target field. reset later nulls the same three fields.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

// Binds UserSlidingTabActivity's @InjectView fields, as Butter Knife generates it.
public class UserSlidingTabActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.UserSlidingTabActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    // One local is reused for each lookup before its cast.
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'");
    target.slidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.show_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.show_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.show_title_center, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.show_title_center, "field 'titleTV'");
  }

  /**
   * Drops the target's references to all three bound views.
   */
  @Override public void reset(T target) {
    target.slidingTabs = null;
    target.viewPager = null;
    target.titleTV = null;
  }
}
