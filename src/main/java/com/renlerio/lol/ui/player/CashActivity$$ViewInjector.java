/*
 * Wires CashActivity to its layout by finding the account and password fields and attaching a
 * debounced click handler to the cash button that calls cashClick; reset clears the two field
 * references.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class CashActivity$$ViewInjector<T extends CashActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account, "field 'accountET'");
    target.accountET = finder.castView(view, R.id.account, "field 'accountET'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.password, "field 'passwordET'");
    // The button gets no field; it is located only so a DebouncingOnClickListener can forward its
    // clicks to cashClick.
    view = finder.findRequiredView(source, R.id.btn_cash, "method 'cashClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.cashClick(
            v
          );
        }
      });
  }

  /**
   * Only the fields are cleared; the listener on the button stays attached.
   */
  @Override public void reset(T target) {
    target.accountET = null;
    target.passwordET = null;
  }
}
