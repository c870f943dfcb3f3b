/*
 * Binds four views of AdWallsFragment by resource id into its annotated fields and clears them
 * again on reset.
 */
package com.renlerio.lol.ui.more;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.lol.R;

public class AdWallsFragment$$ViewInjector<T extends AdWallsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with the quoted field name when the id is missing from the layout,
   * and castView converts the view to the field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_golden, "field 'goldenTV'");
    target.goldenTV = finder.castView(view, R.id.tv_golden, "field 'goldenTV'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'rootLL'");
    target.rootLL = finder.castView(view, R.id.ll_root, "field 'rootLL'");
    view = finder.findRequiredView(source, R.id.rating_chest, "field 'chestRatBar'");
    target.chestRatBar = finder.castView(view, R.id.rating_chest, "field 'chestRatBar'");
    view = finder.findRequiredView(source, R.id.tv_today_task, "field 'todayTaskTV'");
    target.todayTaskTV = finder.castView(view, R.id.tv_today_task, "field 'todayTaskTV'");
  }

  /**
   * Nulls each field so the fragment holds no views once ButterKnife.reset runs in onDestroyView.
   */
  @Override public void reset(T target) {
    target.goldenTV = null;
    target.rootLL = null;
    target.chestRatBar = null;
    target.todayTaskTV = null;
  }
}
