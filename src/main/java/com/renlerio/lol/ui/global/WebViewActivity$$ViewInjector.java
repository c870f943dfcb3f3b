package com.renlerio.lol.ui.global;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.support.other.SuperWebView;

/**
 * Binds wv and titleTV by view id. findRequiredView fails when either view is missing from the
 * layout.
 */
public class WebViewActivity$$ViewInjector<T extends com.renlerio.lol.ui.global.WebViewActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493313, "field 'wv'");
    target.wv = finder.castView(view, 2131493313, "field 'wv'");
    view = finder.findRequiredView(source, 2131492952, "field 'titleTV'");
    target.titleTV = finder.castView(view, 2131492952, "field 'titleTV'");
  }

  /**
   * Clears both fields so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.wv = null;
    target.titleTV = null;
  }
}
