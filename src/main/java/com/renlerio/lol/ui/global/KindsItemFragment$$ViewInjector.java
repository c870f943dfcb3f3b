/*
 * Binds the fragment's pull-to-refresh list view field to the view with id id_ppv when the
 * fragment is injected, and clears the field again on reset.
 */
package com.renlerio.lol.ui.global;

import android.view.View;

import butterknife.ButterKnife;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;

public class KindsItemFragment$$ViewInjector<T extends KindsItemFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a layout without id_ppv fails here instead of leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.id_ppv, "field 'mPTRLV'");
    target.mPTRLV = finder.castView(view, R.id.id_ppv, "field 'mPTRLV'");
  }

  @Override public void reset(T target) {
    target.mPTRLV = null;
  }
}
