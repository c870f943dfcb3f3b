package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

public class ExchangeActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.ExchangeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493518, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, 2131493518, "field 'ptrLV'");
    view = finder.findRequiredView(source, 2131493984, "field 'historyRB'");
    target.historyRB = finder.castView(view, 2131493984, "field 'historyRB'");
    view = finder.findRequiredView(source, 2131493983, "field 'exchangeRB'");
    target.exchangeRB = finder.castView(view, 2131493983, "field 'exchangeRB'");
  }

  @Override public void reset(T target) {
    target.ptrLV = null;
    target.historyRB = null;
    target.exchangeRB = null;
  }
}
