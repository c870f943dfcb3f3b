/*
 * Binds AddGameActivity's tab strip, pager and title field by view id and routes clicks on the
 * back icon to its clickEvent; reset clears the three view fields again.
 */
package com.renlerio.lol.ui.game;

import com.renlerio.lol.R;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.support.slidingtab.SlidingTabLayout;

public class AddGameActivity$$ViewInjector<T extends AddGameActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws with the quoted field name when the id is absent from the inflated
    // layout, so every bound view must exist there.
    target.slidingTab = finder.<SlidingTabLayout>castView((View) finder.findRequiredView(source, R.id.tabs, "field 'slidingTab'"), R.id.tabs, "field 'slidingTab'");
    target.viewpager = finder.<ViewPager>castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    target.titleET = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.titleET, "field 'titleET'"), R.id.titleET, "field 'titleET'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.backIV, "method 'clickEvent'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
           View v
      ) {
        target.clickEvent(v);
      }
    });
  }

  @Override
  public void reset(T target) {
    target.slidingTab = null;
    target.viewpager = null;
    target.titleET = null;
  }
}
