/*
 * Binds the two views WebViewActivity needs. inject looks up each id in the source, fails if the
 * view is absent, and casts it into the matching field. reset sets both fields back to null so the
 * views are no longer referenced.
 */
package com.renlerio.lol.ui.global;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.support.other.SuperWebView;

public class WebViewActivity$$ViewInjector<T extends com.renlerio.lol.ui.global.WebViewActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv, "field 'wv'");
    target.wv = finder.castView(view, R.id.wv, "field 'wv'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.text_title, "field 'titleTV'");
  }

  @Override public void reset(T target) {
    target.wv = null;
    target.titleTV = null;
  }
}
