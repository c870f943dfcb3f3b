/*
 * Binds SetPasswordActivity's views by id and routes three buttons to its setPWClick method.
 * inject looks up each required view in source through the Finder, casts it into the matching
 * field of the target, and gives email_pw, cancel_btn and confirm_btn a debouncing click listener.
 * reset nulls the five view fields.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

// Generated code from Butter Knife. Do not modify!
public class SetPasswordActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.SetPasswordActivity> implements Injector<T> {
  /**
   * Each findRequiredView call names the field or method it serves, so a missing view fails with a
   * message naming that binding.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.p_first, "field 'firstET'");
    target.firstET = finder.castView(view, R.id.p_first, "field 'firstET'");
    view = finder.findRequiredView(source, R.id.p_second, "field 'secondET'");
    target.secondET = finder.castView(view, R.id.p_second, "field 'secondET'");
    // email_pw is both stored in findPWBtn and wired as a click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.email_pw, "field 'findPWBtn' and method 'setPWClick'");
    target.findPWBtn = finder.castView(view, R.id.email_pw, "field 'findPWBtn'");
    // DebouncingOnClickListener filters out rapid repeated clicks before handing the view to
    // setPWClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPWClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.consume_email, "field 'thirdTV'");
    target.thirdTV = finder.castView(view, R.id.consume_email, "field 'thirdTV'");
    view = finder.findRequiredView(source, R.id.consume_result, "field 'resultTV'");
    target.resultTV = finder.castView(view, R.id.consume_result, "field 'resultTV'");
    // cancel_btn and confirm_btn are click targets only and have no field in the activity.
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'setPWClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPWClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'setPWClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPWClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.firstET = null;
    target.secondET = null;
    target.findPWBtn = null;
    target.thirdTV = null;
    target.resultTV = null;
  }
}
