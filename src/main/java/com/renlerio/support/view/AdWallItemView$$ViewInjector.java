/*
 * Looks up the description text view and the icon image view in the given source and stores them
 * on an AdWallItemView, failing when either id is absent.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class AdWallItemView$$ViewInjector<T extends com.renlerio.support.view.AdWallItemView> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = (android.view.View) finder.findRequiredView(source, R.id.ding_item_des_tv, "field 'desTV'");
    target.desTV = finder.castView(view, R.id.ding_item_des_tv, "field 'desTV'");
    view = (android.view.View) finder.findRequiredView(source, R.id.ding_item_icon_iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.ding_item_icon_iv, "field 'iv'");
  }

  /**
   * Clears the references that inject set, so the target's view fields stay null until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.desTV = null;
    target.iv = null;
  }
}
