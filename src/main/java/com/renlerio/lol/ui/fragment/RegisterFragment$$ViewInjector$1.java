package com.renlerio.lol.ui.fragment;

import com.renlerio.lol.R;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Submit handler for the registration form. It calls register only when every check passes.
 */
class RegisterFragment$$ViewInjector$1 extends DebouncingOnClickListener {
  final RegisterFragment$$ViewInjector injector;
  final RegisterFragment fragment;

  RegisterFragment$$ViewInjector$1(RegisterFragment$$ViewInjector injector, RegisterFragment fragment) {
    super();
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    // Checks run in the order account, first password, second password, then equality. Only the
    // first failing check shakes its field.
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
      String pwTwo = "" + fragment.pwETTwo.getText();
      if (TextUtils.isEmpty(pwTwo)) {
        fragment.pwETTwo.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
        valid = false;
      } else if (!TextUtils.equals(pwOne, pwTwo)) {
        // On a mismatch both password fields shake and a toast is shown. The 0 passed to makeText
        // is Toast.LENGTH_SHORT.
        fragment.pwETTwo.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
        fragment.pwETOne.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(), R.anim.shake_hint));
        Toast.makeText(fragment.getActivity().getApplicationContext(), "请输入相同的密码", 0).show();
        valid = false;
      }
    }
    if (valid && fragment.submitListener != null) {
      // Only the first password is sent. The second one exists only for the equality check.
      fragment.submitListener.register(account, pwOne);
    }
  }
}
