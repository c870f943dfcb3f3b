/*
 * Binds three views onto an ExchangeActivity, the pull-to-refresh list and the two radio buttons,
 * looking each up by id in the source and casting it to the field's type; reset sets the same
 * three fields back to null. Every lookup is required, so a missing id fails during injection.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;

public class ExchangeActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.ExchangeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.list_view, "field 'ptrLV'");
    view = finder.findRequiredView(source, R.id.rb_right, "field 'historyRB'");
    target.historyRB = finder.castView(view, R.id.rb_right, "field 'historyRB'");
    view = finder.findRequiredView(source, R.id.rb_left, "field 'exchangeRB'");
    target.exchangeRB = finder.castView(view, R.id.rb_left, "field 'exchangeRB'");
  }

  @Override public void reset(T target) {
    target.ptrLV = null;
    target.historyRB = null;
    target.exchangeRB = null;
  }
}
