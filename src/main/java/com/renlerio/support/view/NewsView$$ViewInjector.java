/*
 * Binds NewsView's five view fields. inject looks each id up in the source and casts the view to
 * the field's type, and reset sets all five fields back to null.
 */
package com.renlerio.support.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

public class NewsView$$ViewInjector<T extends NewsView> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    // findRequiredView fails with the given field description when the id is absent, so each of
    // these views must exist in the inflated layout.
    target.mPhotoIV = finder.castView((View) finder.findRequiredView(source, R.id.game_ico, "field 'mPhotoIV'"), R.id.game_ico, "field 'mPhotoIV'");
    target.mDesTV = finder.castView((View) finder.findRequiredView(source, R.id.news_des, "field 'mDesTV'"), R.id.news_des, "field 'mDesTV'");
    target.mTitleTV = finder.castView((View) finder.findRequiredView(source, R.id.game_name, "field 'mTitleTV'"), R.id.game_name, "field 'mTitleTV'");
    target.mTimeTV = finder.castView((View) finder.findRequiredView(source, R.id.news_datetime, "field 'mTimeTV'"), R.id.news_datetime, "field 'mTimeTV'");
    target.mReadnumTV = finder.castView((View) finder.findRequiredView(source, R.id.news_viewnum, "field 'mReadnumTV'"), R.id.news_viewnum, "field 'mReadnumTV'");
  }

  /**
   * After reset, the target's view fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.mPhotoIV = null;
    target.mDesTV = null;
    target.mTitleTV = null;
    target.mTimeTV = null;
    target.mReadnumTV = null;
  }
}
