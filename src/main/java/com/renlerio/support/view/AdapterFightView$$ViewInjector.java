package com.renlerio.support.view;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class AdapterFightView$$ViewInjector<T extends com.renlerio.support.view.AdapterFightView> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = (android.view.View) finder.findRequiredView(source, 2131494027, "field 'infoTV'");
    target.infoTV = finder.castView(view, 2131494027, "field 'infoTV'");
    view = (android.view.View) finder.findRequiredView(source, 2131494030, "field 'applyBtn' and method 'adapterViewClick'");
    target.applyBtn = finder.castView(view, 2131494030, "field 'applyBtn'");
    // The debouncing listener drops a second tap that arrives right after the first, so one double
    // tap runs adapterViewClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.adapterViewClick(
            v
          );
        }
      });
    view = (android.view.View) finder.findRequiredView(source, 2131494029, "field 'membersBtn' and method 'adapterViewClick'");
    target.membersBtn = finder.castView(view, 2131494029, "field 'membersBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.adapterViewClick(
            v
          );
        }
      });
  }

  /**
   * Drops all three view references so nothing stays held after unbinding.
   */
  @Override public void reset(T target) {
    target.infoTV = null;
    target.applyBtn = null;
    target.membersBtn = null;
  }
}
