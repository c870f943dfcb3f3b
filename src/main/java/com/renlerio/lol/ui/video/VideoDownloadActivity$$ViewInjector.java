/*
 * Binds VideoDownloadActivity's list and sort-group fields for ButterKnife: inject looks up each
 * required view in the source and casts it into the target's field, and reset nulls both fields so
 * the views can be released.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;

public class VideoDownloadActivity$$ViewInjector<T extends VideoDownloadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_view, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.list_view, "field 'ptrLV'");
    view = (View) finder.findRequiredView(source, R.id.radioGroup_sort, "field 'titleRG'");
    target.titleRG = finder.castView(view, R.id.radioGroup_sort, "field 'titleRG'");
  }

  @Override public void reset(T target) {
    target.ptrLV = null;
    target.titleRG = null;
  }
}
