/*
 * Binds four required views by id to rootLL, todayTaskTV, goldenTV and chestRatBar, and fails with
 * the quoted field name if any is missing. Then two views are given a click listener that calls
 * earnOnClick. reset nulls the four fields but leaves those click listeners on the views.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

// Binds EarnActivity's @InjectView fields and its @OnClick earnOnClick, as Butter Knife generates it.
public class EarnActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.EarnActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_rooter, "field 'rootLL'");
    target.rootLL = finder.castView(view, R.id.task_rooter, "field 'rootLL'");
    view = finder.findRequiredView(source, R.id.todaytask, "field 'todayTaskTV'");
    target.todayTaskTV = finder.castView(view, R.id.todaytask, "field 'todayTaskTV'");
    view = finder.findRequiredView(source, R.id.task_title_score, "field 'goldenTV'");
    target.goldenTV = finder.castView(view, R.id.task_title_score, "field 'goldenTV'");
    view = finder.findRequiredView(source, R.id.earn_main_xing, "field 'chestRatBar'");
    target.chestRatBar = finder.castView(view, R.id.earn_main_xing, "field 'chestRatBar'");
    // The exchange button and the title bar's right button share earnOnClick, which has to tell
    // them apart by the view it receives.
    for (int id : new int[] {R.id.earn_duihuan, R.id.common_title_right_btn}) {
      view = finder.findRequiredView(source, id, "method 'earnOnClick'");
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(android.view.View p0) {
            target.earnOnClick(p0);
          }
        });
    }
  }

  @Override public void reset(T target) {
    target.rootLL = null;
    target.todayTaskTV = null;
    target.goldenTV = null;
    target.chestRatBar = null;
  }
}
