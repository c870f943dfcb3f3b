package com.renlerio.lol.ui.fragment;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the four views of RegisterFragment and attaches the submit handler directly to submitBtn.
 */
public class RegisterFragment$$ViewInjector<T extends RegisterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'accountET'");
    target.accountET = finder.castView(view, R.id.et_account, "field 'accountET'");
    view = finder.findRequiredView(source, R.id.et_password_one, "field 'pwETOne'");
    target.pwETOne = finder.castView(view, R.id.et_password_one, "field 'pwETOne'");
    view = finder.findRequiredView(source, R.id.et_password_two, "field 'pwETTwo'");
    target.pwETTwo = finder.castView(view, R.id.et_password_two, "field 'pwETTwo'");
    view = finder.findRequiredView(source, R.id.btn_register_submit, "field 'submitBtn' and method 'registerOnClick'");
    target.submitBtn = finder.castView(view, R.id.btn_register_submit, "field 'submitBtn'");
    // The listener keeps a reference to target and reads its fields at click time, so those fields
    // must still be bound when a click arrives.
    view.setOnClickListener(new RegisterFragment$$ViewInjector$1(this, target));
  }

  /**
   * Clears the view fields only. submitListener stays as onAttach set it.
   */
  @Override public void reset(T target) {
    target.accountET = null;
    target.pwETOne = null;
    target.pwETTwo = null;
    target.submitBtn = null;
  }
}
