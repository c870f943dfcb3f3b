/*
 * Binds the pull-to-refresh list in a VIPFragment's layout to its ptrLV field on inject, failing
 * when that view is absent, and sets the field back to null on reset.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lib.support.pulltorefresh.PullToRefreshListView;

public class VIPFragment$$ViewInjector<T extends VIPFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.list_view, "field 'ptrLV'");
  }

  @Override public void reset(T target) {
    target.ptrLV = null;
  }
}
