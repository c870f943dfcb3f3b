package com.renlerio.lol.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the four views of RegisterFragment and attaches the submit handler directly to submitBtn.
 */
public class RegisterFragment$$ViewInjector<T extends RegisterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493347, "field 'accountET'");
    target.accountET = finder.castView(view, 2131493347, "field 'accountET'");
    view = finder.findRequiredView(source, 2131493349, "field 'pwETOne'");
    target.pwETOne = finder.castView(view, 2131493349, "field 'pwETOne'");
    view = finder.findRequiredView(source, 2131493348, "field 'pwETTwo'");
    target.pwETTwo = finder.castView(view, 2131493348, "field 'pwETTwo'");
    view = finder.findRequiredView(source, 2131493350, "field 'submitBtn' and method 'registerOnClick'");
    target.submitBtn = finder.castView(view, 2131493350, "field 'submitBtn'");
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
