/*
 * ButterKnife injector: inject finds the required info TextView and submit Button in source by id
 * and casts each into target's infoTv and btn. The Finder reports a missing view by its field
 * name, and reset sets both fields back to null.
 */
package com.renlerio.lol.ui.player;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class ResetBussinessPWActivity$$ViewInjector<T extends ResetBussinessPWActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resetBusinessPw_tv_info, "field 'infoTv'");
    target.infoTv = (TextView) finder.castView(view, R.id.resetBusinessPw_tv_info, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.resetBusinessPw_btn_submit, "field 'btn'");
    target.btn = (Button) finder.castView(view, R.id.resetBusinessPw_btn_submit, "field 'btn'");
  }

  @Override public void reset(T target) {
    target.infoTv = null;
    target.btn = null;
  }
}
