/*
 * Binds each annotated view field of MakeTeamActivity to its view in the inflated layout, and
 * clears those fields again. inject looks up every id in the source through ButterKnife's Finder
 * and casts the view to the field's declared type. It assigns the result straight into the
 * activity's package-visible fields. For the players field, the Next button, the finish button,
 * the end-day label and the start-day label, it also attaches a click listener that forwards to
 * the activity's click method. reset nulls all eighteen fields that inject filled.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.lol.R;

/**
 * Implements ButterKnife's Injector for MakeTeamActivity or any subclass of it, so
 * ButterKnife.inject(this) in onCreate reaches this class through the activity type.
 */
public class MakeTeamActivity$$ViewInjector<T extends MakeTeamActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, so a layout without any of
    // these ids fails at inject time. The quoted field name only goes into that error message.
    view = finder.findRequiredView(source, R.id.xiu_maketeam_radiogroup, "field 'rg'");
    // castView uses the target field's type, so a layout element of another widget class fails
    // here rather than later in the activity.
    target.rg = finder.castView(view, R.id.xiu_maketeam_radiogroup, "field 'rg'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_charge, "field 'chargeRB'");
    target.chargeRB = finder.castView(view, R.id.xiu_maketeam_charge, "field 'chargeRB'");
    // This view serves both as the playersET field and as a click source, which is why the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.xiu_maketeam_players, "field 'playersET' and method 'click'");
    target.playersET = finder.castView(view, R.id.xiu_maketeam_players, "field 'playersET'");
    // DebouncingOnClickListener suppresses a rapid repeat click, so a double tap does not run
    // click twice, for example opening the payment screen twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          // Every one of the five listeners calls the same click method, which tells them apart by
          // v.getId().
          target.click(v);
        }
      });
    view = finder.findRequiredView(source, R.id.xiu_maketeam_players_lable, "field 'playerLableTV'");
    target.playerLableTV = finder.castView(view, R.id.xiu_maketeam_players_lable, "field 'playerLableTV'");
    // Next, like the other click sources, is found once and then given a listener on the same view
    // object that was just cast.
    view = finder.findRequiredView(source, R.id.xiu_maketeam_next, "field 'nextBtn' and method 'click'");
    target.nextBtn = finder.castView(view, R.id.xiu_maketeam_next, "field 'nextBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.click(v);
        }
      });
    view = finder.findRequiredView(source, R.id.xiu_maketeam_gold_end, "field 'overBtn' and method 'click'");
    target.overBtn = finder.castView(view, R.id.xiu_maketeam_gold_end, "field 'overBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.click(v);
        }
      });
    view = finder.findRequiredView(source, R.id.xiu_maketeam_gold, "field 'goldenET'");
    target.goldenET = finder.castView(view, R.id.xiu_maketeam_gold, "field 'goldenET'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_gold_drawlable, "field 'goldLableTV'");
    target.goldLableTV = finder.castView(view, R.id.xiu_maketeam_gold_drawlable, "field 'goldLableTV'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_demand, "field 'demandET'");
    target.demandET = finder.castView(view, R.id.xiu_maketeam_demand, "field 'demandET'");
    // The end-day label is clickable so a tap opens the end-time picker through click.
    view = finder.findRequiredView(source, R.id.xiu_maketeam_endday, "field 'gameOverTV' and method 'click'");
    target.gameOverTV = finder.castView(view, R.id.xiu_maketeam_endday, "field 'gameOverTV'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.click(v);
        }
      });
    view = finder.findRequiredView(source, R.id.xiu_maketeam_demand_lable, "field 'demandLable'");
    target.demandLable = finder.castView(view, R.id.xiu_maketeam_demand_lable, "field 'demandLable'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_time_lable, "field 'timeLable'");
    target.timeLable = finder.castView(view, R.id.xiu_maketeam_time_lable, "field 'timeLable'");
    // The start-day label is clickable too; MakeTeamActivity.switchToTimeStep taps it by code with
    // performClick.
    view = finder.findRequiredView(source, R.id.xiu_maketeam_day, "field 'timeTV' and method 'click'");
    target.timeTV = finder.castView(view, R.id.xiu_maketeam_day, "field 'timeTV'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.click(v);
        }
      });
    view = finder.findRequiredView(source, R.id.xiu_maketeam_sum_gold, "field 'totalGoldTV'");
    target.totalGoldTV = finder.castView(view, R.id.xiu_maketeam_sum_gold, "field 'totalGoldTV'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_play_time, "field 'gameLenTV'");
    target.gameLenTV = finder.castView(view, R.id.xiu_maketeam_play_time, "field 'gameLenTV'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_agree_check, "field 'agreeCheckBox'");
    target.agreeCheckBox = finder.castView(view, R.id.xiu_maketeam_agree_check, "field 'agreeCheckBox'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_deposit, "field 'depositET'");
    target.depositET = finder.castView(view, R.id.xiu_maketeam_deposit, "field 'depositET'");
    view = finder.findRequiredView(source, R.id.xiu_maketeam_step1, "field 'firstRL'");
    target.firstRL = finder.castView(view, R.id.xiu_maketeam_step1, "field 'firstRL'");
  }

  /**
   * Nulls the same fields that inject set, so the activity keeps no view references after a reset;
   * the listeners set on the views are left in place.
   */
  @Override public void reset(T target) {
    target.rg = null;
    target.chargeRB = null;
    target.playersET = null;
    target.playerLableTV = null;
    target.nextBtn = null;
    target.overBtn = null;
    target.goldenET = null;
    target.goldLableTV = null;
    target.demandET = null;
    target.gameOverTV = null;
    target.demandLable = null;
    target.timeLable = null;
    target.timeTV = null;
    target.totalGoldTV = null;
    target.gameLenTV = null;
    target.agreeCheckBox = null;
    target.depositET = null;
    target.firstRL = null;
  }
}
