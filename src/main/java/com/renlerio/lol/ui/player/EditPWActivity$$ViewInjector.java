/*
 * Binds the password screen's views onto an EditPWActivity instance: inject looks up each id in
 * the source, casts the view to the field's type, stores it on the target and wires the submit
 * button to editPWClick. reset clears those same fields so the target stops referencing the views.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;

public class EditPWActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.EditPWActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every one of these views has to exist.
    view = finder.findRequiredView(source, R.id.et_inputone, "field 'firstET'");
    target.firstET = finder.castView(view, R.id.et_inputone, "field 'firstET'");
    view = finder.findRequiredView(source, R.id.et_inputtwo, "field 'secondET'");
    target.secondET = finder.castView(view, R.id.et_inputtwo, "field 'secondET'");
    view = finder.findRequiredView(source, R.id.et_inputthree, "field 'thirdET'");
    target.thirdET = finder.castView(view, R.id.et_inputthree, "field 'thirdET'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'resultInfoTV'");
    target.resultInfoTV = finder.castView(view, R.id.tv_info, "field 'resultInfoTV'");
    view = finder.findRequiredView(source, R.id.rb_left, "field 'leftRB'");
    target.leftRB = finder.castView(view, R.id.rb_left, "field 'leftRB'");
    view = finder.findRequiredView(source, R.id.rb_right, "field 'rightRB'");
    target.rightRB = finder.castView(view, R.id.rb_right, "field 'rightRB'");
    view = finder.findRequiredView(source, R.id.btn_subimt, "field 'submitBtn' and method 'editPWClick'");
    target.submitBtn = finder.castView(view, R.id.btn_subimt, "field 'submitBtn'");
    // The debouncing listener keeps rapid repeated taps from each starting its own password-change
    // request.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.editPWClick(clickedView);
        }
      });
  }

  /**
   * Nulls exactly the seven fields that inject assigned; the click listener set on the button is
   * not touched.
   */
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
