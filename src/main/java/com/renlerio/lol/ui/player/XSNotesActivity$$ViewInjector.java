/*
 * Binds the three views that XSNotesActivity reads to their layout IDs and clears them again.
 * inject must run after the content view is set, because findRequiredView throws when an ID is
 * absent.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

public class XSNotesActivity$$ViewInjector<T extends XSNotesActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titles_rg, "field 'titlesRadioGroup'");
    target.titlesRadioGroup = finder.castView(view, R.id.titles_rg, "field 'titlesRadioGroup'");
    view = finder.findRequiredView(source, R.id.ptr_listview, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.ptr_listview, "field 'ptrLV'");
    view = finder.findRequiredView(source, R.id.note_title_tv, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.note_title_tv, "field 'titleTV'");
  }

  /**
   * Nulls the same three fields, so the activity no longer holds these views.
   */
  @Override public void reset(T target) {
    target.titlesRadioGroup = null;
    target.ptrLV = null;
    target.titleTV = null;
  }
}
