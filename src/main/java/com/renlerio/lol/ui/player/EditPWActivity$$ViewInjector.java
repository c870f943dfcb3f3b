package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

public class EditPWActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.EditPWActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493050, "field 'firstET'");
    target.firstET = finder.castView(view, 2131493050, "field 'firstET'");
    view = finder.findRequiredView(source, 2131493051, "field 'secondET'");
    target.secondET = finder.castView(view, 2131493051, "field 'secondET'");
    view = finder.findRequiredView(source, 2131493052, "field 'thirdET'");
    target.thirdET = finder.castView(view, 2131493052, "field 'thirdET'");
    view = finder.findRequiredView(source, 2131493054, "field 'resultInfoTV'");
    target.resultInfoTV = finder.castView(view, 2131493054, "field 'resultInfoTV'");
    view = finder.findRequiredView(source, 2131493983, "field 'leftRB'");
    target.leftRB = finder.castView(view, 2131493983, "field 'leftRB'");
    view = finder.findRequiredView(source, 2131493984, "field 'rightRB'");
    target.rightRB = finder.castView(view, 2131493984, "field 'rightRB'");
    view = finder.findRequiredView(source, 2131493053, "field 'submitBtn' and method 'editPWClick'");
    target.submitBtn = finder.castView(view, 2131493053, "field 'submitBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.editPWClick(clickedView);
        }
      });
  }

  @Override public void reset(T target) {
    target.firstET = null;
    target.secondET = null;
    target.thirdET = null;
    target.resultInfoTV = null;
    target.leftRB = null;
    target.rightRB = null;
    target.submitBtn = null;
  }
}
