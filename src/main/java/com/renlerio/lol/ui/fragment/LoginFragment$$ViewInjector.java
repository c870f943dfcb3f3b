package com.renlerio.lol.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds LoginFragment's two EditText fields and routes the forget, submit and register buttons to
 * loginOnClick. findRequiredView fails if an id is absent from the inflated view.
 */
public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493342, "field 'nameET'");
    target.nameET = finder.castView(view, 2131493342, "field 'nameET'");
    view = finder.findRequiredView(source, 2131493343, "field 'pwET'");
    target.pwET = finder.castView(view, 2131493343, "field 'pwET'");
    ((View) finder.findRequiredView(source, 2131493345, "method 'loginOnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap calls loginOnClick once.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginOnClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, 2131493344, "method 'loginOnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginOnClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, 2131493346, "method 'loginOnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginOnClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the detached views.
   */
  @Override public void reset(T target) {
    target.nameET = null;
    target.pwET = null;
  }
}
