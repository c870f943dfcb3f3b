/*
 * Connects ApplyActivity's deposit field, reason field and agreement checkbox to their layout
 * views, and sends clicks on both the cancel and submit buttons to applyClick. inject must run
 * before the activity touches those fields, and reset clears them afterwards.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.renlerio.lol.R;

public class ApplyActivity$$ViewInjector<T extends ApplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.depositET = finder.castView((View) finder.findRequiredView(source, R.id.apply_deposit_edt, "field 'depositET'"), R.id.apply_deposit_edt, "field 'depositET'");
    target.remarkET = finder.castView((View) finder.findRequiredView(source, R.id.apply_reason_edt, "field 'remarkET'"), R.id.apply_reason_edt, "field 'remarkET'");
    target.agreeCheckBox = finder.castView((View) finder.findRequiredView(source, R.id.apply_agree_checkbox, "field 'agreeCheckBox'"), R.id.apply_agree_checkbox, "field 'agreeCheckBox'");
    View view;
    // Both buttons get listeners that call the same method, so applyClick must tell them apart by
    // view id.
    view = finder.findRequiredView(source, R.id.apply_cancel_btn, "method 'applyClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.applyClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.apply_submit_btn, "method 'applyClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.applyClick(p0);
        }
      });
  }

  /**
   * Only the three view fields are cleared here. The click listeners set in inject stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.depositET = null;
    target.remarkET = null;
    target.agreeCheckBox = null;
  }
}
