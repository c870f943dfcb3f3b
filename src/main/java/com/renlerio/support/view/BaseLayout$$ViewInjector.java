/*
 * Looks up the left and right title-bar buttons in the given source and stores them on a
 * BaseLayout, failing when either id is absent.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class BaseLayout$$ViewInjector<T extends com.renlerio.support.view.BaseLayout> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = (android.view.View) finder.findRequiredView(source, R.id.left_button, "field 'leftButton'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    view = (android.view.View) finder.findRequiredView(source, R.id.title_bar_right, "field 'righButton'");
    target.righButton = finder.castView(view, R.id.title_bar_right, "field 'righButton'");
  }

  /**
   * After reset the button fields are null until inject runs again, so calling setTitleAndButtons
   * in between would throw.
   */
  @Override public void reset(T target) {
    target.leftButton = null;
    target.righButton = null;
  }
}
