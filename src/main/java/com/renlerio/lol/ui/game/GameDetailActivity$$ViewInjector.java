/*
 * Binds the game detail page's views into the activity's fields and wires two of them to its click
 * handler. inject looks up each view by id in source, casts it to the field's type and stores it
 * on target. following_btn and gd_btn_write get a debouncing listener that forwards to
 * target.viewClick. reset clears the stored fields again.
 */
package com.renlerio.lol.ui.game;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class GameDetailActivity$$ViewInjector<T extends com.renlerio.lol.ui.game.GameDetailActivity> implements Injector<T> {
  /**
   * Each lookup is a required one, so a layout that lacks one of these ids fails here rather than
   * leaving a field null; the description string names the field or method for that failure.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    target.gamePicIV = finder.castView(finder.findRequiredView(source, R.id.lly_head_img, "field 'gamePicIV'"), R.id.lly_head_img, "field 'gamePicIV'");
    target.playersLL = finder.castView(finder.findRequiredView(source, R.id.lly_head_gamers, "field 'playersLL'"), R.id.lly_head_gamers, "field 'playersLL'");
    target.gameCatTV = finder.castView(finder.findRequiredView(source, R.id.lly_head_intro, "field 'gameCatTV'"), R.id.lly_head_intro, "field 'gameCatTV'");
    target.scoreInfoTV = finder.castView(finder.findRequiredView(source, R.id.lly_head_rating1, "field 'scoreInfoTV'"), R.id.lly_head_rating1, "field 'scoreInfoTV'");
    target.scoreStarsTV = finder.castView(finder.findRequiredView(source, R.id.lly_head_rating2, "field 'scoreStarsTV'"), R.id.lly_head_rating2, "field 'scoreStarsTV'");
    target.scoreTV = finder.castView(finder.findRequiredView(source, R.id.lly_head_score, "field 'scoreTV'"), R.id.lly_head_score, "field 'scoreTV'");
    target.titleRL = finder.castView(finder.findRequiredView(source, R.id.gd_layout_title, "field 'titleRL'"), R.id.gd_layout_title, "field 'titleRL'");
    target.titleTV = finder.castView(finder.findRequiredView(source, R.id.main_titlebar_tv, "field 'titleTV'"), R.id.main_titlebar_tv, "field 'titleTV'");
    target.reviewET = finder.castView(finder.findRequiredView(source, R.id.lly_edit, "field 'reviewET'"), R.id.lly_edit, "field 'reviewET'");
    View view;
    // One lookup serves both the sendImagBtn field and the click listener, so the view is kept in
    // a local instead of being found twice.
    view = finder.findRequiredView(source, R.id.following_btn, "field 'sendImagBtn' and method 'viewClick'");
    target.sendImagBtn = finder.castView(view, R.id.following_btn, "field 'sendImagBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
    target.addGameImgBtn = finder.castView(finder.findRequiredView(source, R.id.gd_btn_post, "field 'addGameImgBtn'"), R.id.gd_btn_post, "field 'addGameImgBtn'");
    target.playerNumTV = finder.castView(finder.findRequiredView(source, R.id.gd_lly_player_num, "field 'playerNumTV'"), R.id.gd_lly_player_num, "field 'playerNumTV'");
    // gd_btn_write has no field on the activity, so this view is only found to attach the
    // listener.
    view = finder.findRequiredView(source, R.id.gd_btn_write, "method 'viewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
  }

  /**
   * Only the twelve view fields are nulled here; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.gamePicIV = null;
    target.playersLL = null;
    target.gameCatTV = null;
    target.scoreInfoTV = null;
    target.scoreStarsTV = null;
    target.scoreTV = null;
    target.titleRL = null;
    target.titleTV = null;
    target.reviewET = null;
    target.sendImagBtn = null;
    target.addGameImgBtn = null;
    target.playerNumTV = null;
  }
}
