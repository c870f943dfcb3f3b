/*
 * Binds RegisterFragment's three text fields and submit button, and gives the button a SubmitClick
 * that validates the form before registering. Checks stop at the first failure, in this order:
 * empty account, empty first password, then empty or differing second password. Each failure
 * shakes the field at fault, and only a form that passes all of them reaches
 * submitListener.register. reset nulls all four view fields.
 */
package com.renlerio.lol.ui.fragment;

import com.renlerio.lol.R;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterFragment$$ViewInjector<T extends RegisterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'accountET'");
    target.accountET = finder.castView(view, R.id.et_account, "field 'accountET'");
    view = finder.findRequiredView(source, R.id.et_password_one, "field 'pwETOne'");
    target.pwETOne = finder.castView(view, R.id.et_password_one, "field 'pwETOne'");
    view = finder.findRequiredView(source, R.id.et_password_two, "field 'pwETTwo'");
    target.pwETTwo = finder.castView(view, R.id.et_password_two, "field 'pwETTwo'");
    // One lookup fills submitBtn and also receives the click listener below.
    view = finder.findRequiredView(source, R.id.btn_register_submit, "field 'submitBtn' and method 'registerOnClick'");
    target.submitBtn = finder.castView(view, R.id.btn_register_submit, "field 'submitBtn'");
    view.setOnClickListener(new SubmitClick(this, target));
  }

  @Override public void reset(T target) {
    target.accountET = null;
    target.pwETOne = null;
    target.pwETTwo = null;
    target.submitBtn = null;
  }

  static class SubmitClick extends DebouncingOnClickListener {
    final RegisterFragment$$ViewInjector injector;
    final RegisterFragment fragment;

    SubmitClick(RegisterFragment$$ViewInjector injector, RegisterFragment fragment) {
      super();
      this.injector = injector;
      this.fragment = fragment;
    }

    /**
     * Reads the fragment's fields at click time, so they must still be bound, between inject and
     * reset.
     */
    @Override
    public void doClick(View view) {
      // Each failing check clears valid; register runs only if none did.
      boolean valid = true;
      String account = "" + fragment.accountET.getText();
      String pwOne = "" + fragment.pwETOne.getText();
      if (TextUtils.isEmpty(account)) {
        fragment.accountET.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
        valid = false;
      } else if (TextUtils.isEmpty(pwOne)) {
        fragment.pwETOne.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
        valid = false;
      } else {
        // The second password is read only after the account and first password pass.
        String pwTwo = "" + fragment.pwETTwo.getText();
        if (TextUtils.isEmpty(pwTwo)) {
          fragment.pwETTwo.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
          valid = false;
        } else if (!TextUtils.equals(pwOne, pwTwo)) {
          fragment.pwETTwo.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
          fragment.pwETOne.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
          Toast.makeText(fragment.getActivity().getApplicationContext(), "请输入相同的密码", Toast.LENGTH_SHORT).show();
          valid = false;
        }
      }
      // submitListener is set in the fragment's onAttach; the null check covers a click before
      // that.
      if (valid && fragment.submitListener != null) {
        fragment.submitListener.register(account, pwOne);
      }
    }
  }
}
