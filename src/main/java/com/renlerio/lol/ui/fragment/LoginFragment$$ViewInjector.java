/*
 * Binds LoginFragment's views once its layout exists: the account and password fields are looked
 * up by id and cast into the fragment's fields, and the submit, forget and register buttons each
 * get a debouncing listener that calls loginOnClick. findRequiredView fails when an id is absent
 * from source. reset nulls only the two field references.
 */
package com.renlerio.lol.ui.fragment;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_login_signin_account, "field 'nameET'");
    target.nameET = finder.castView(view, R.id.et_login_signin_account, "field 'nameET'");
    view = finder.findRequiredView(source, R.id.et_login_signin_password, "field 'pwET'");
    target.pwET = finder.castView(view, R.id.et_login_signin_password, "field 'pwET'");
    ((View) finder.findRequiredView(source, R.id.btn_login_signin_submit, "method 'loginOnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All three buttons share loginOnClick, which tells them apart by the clicked view's id.
          target.loginOnClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.btn_login_signin_forget, "method 'loginOnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginOnClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.btn_login_signin_register, "method 'loginOnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginOnClick(p0);
        }
      });
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView.
   */
  @Override public void reset(T target) {
    target.nameET = null;
    target.pwET = null;
  }
}
