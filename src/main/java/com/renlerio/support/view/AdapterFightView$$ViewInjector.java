/*
 * Binds the info text view and the apply and members buttons of an AdapterFightView from the given
 * source, failing when any id is absent. Both buttons get a debouncing click listener that hands
 * the clicked view to the target's adapterViewClick, which tells them apart by id. reset clears
 * the three fields but leaves the listeners on the views.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class AdapterFightView$$ViewInjector<T extends com.renlerio.support.view.AdapterFightView> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = (android.view.View) finder.findRequiredView(source, R.id.fight_info_desc_tv, "field 'infoTV'");
    target.infoTV = finder.castView(view, R.id.fight_info_desc_tv, "field 'infoTV'");
    view = (android.view.View) finder.findRequiredView(source, R.id.fight_info_apply_btn, "field 'applyBtn' and method 'adapterViewClick'");
    target.applyBtn = finder.castView(view, R.id.fight_info_apply_btn, "field 'applyBtn'");
    // DebouncingOnClickListener drops clicks that land in quick succession, so a double tap
    // reaches adapterViewClick once.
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
    view = (android.view.View) finder.findRequiredView(source, R.id.fight_info_members_btn, "field 'membersBtn' and method 'adapterViewClick'");
    target.membersBtn = finder.castView(view, R.id.fight_info_members_btn, "field 'membersBtn'");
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

  @Override public void reset(T target) {
    target.infoTV = null;
    target.applyBtn = null;
    target.membersBtn = null;
  }
}
