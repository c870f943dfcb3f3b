/*
 * Binds SZSMainActivity's nickname input, three buttons and count label to their layout IDs, and
 * routes clicks on those buttons and the title-bar left view to szsOnClick. Every click goes
 * through DebouncingOnClickListener, which drops a click that arrives while an earlier one is
 * still pending. findRequiredView throws if any of these IDs is missing from the inflated layout.
 */
package com.renlerio.lol.ui.szs;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class SZSMainActivity$$ViewInjector<T extends SZSMainActivity> implements Injector<T> {
  /**
   * target is final because each anonymous listener captures it.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_nick_et, "field 'gameNickET'");
    target.gameNickET = finder.castView(view, R.id.game_nick_et, "field 'gameNickET'");
    view = finder.findRequiredView(source, R.id.game_room_btn, "field 'gameRoomBtn' and method 'szsOnClick'");
    target.gameRoomBtn = finder.castView(view, R.id.game_room_btn, "field 'gameRoomBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.szsOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.query_single_btn, "field 'querySingleBtn' and method 'szsOnClick'");
    target.querySingleBtn = finder.castView(view, R.id.query_single_btn, "field 'querySingleBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.szsOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.query_today_btn, "field 'queryTodayBtn' and method 'szsOnClick'");
    target.queryTodayBtn = finder.castView(view, R.id.query_today_btn, "field 'queryTodayBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.szsOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.szs_room_count_tv, "field 'countTV'");
    target.countTV = finder.castView(view, R.id.szs_room_count_tv, "field 'countTV'");
    // This title-bar view gets no field, only the click listener. Even so, a missing ID here still
    // fails the whole injection.
    view = finder.findRequiredView(source, R.id.common_titlebar_left_tv, "method 'szsOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.szsOnClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.gameNickET = null;
    target.gameRoomBtn = null;
    target.querySingleBtn = null;
    target.queryTodayBtn = null;
    target.countTV = null;
  }
}
