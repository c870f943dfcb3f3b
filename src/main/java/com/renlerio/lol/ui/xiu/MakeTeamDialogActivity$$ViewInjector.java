package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MakeTeamDialogActivity$$ViewInjector<T extends MakeTeamDialogActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the view is absent from the
        // layout, so every bound field is non-null after inject.
        view = (View) finder.findRequiredView(source, 2131493223, "field 'rg'");
        target.rg = (RadioGroup) finder.castView(view, 2131493223, "field 'rg'");
        view = (View) finder.findRequiredView(source, 2131493225, "field 'chargeRB'");
        target.chargeRB = (RadioButton) finder.castView(view, 2131493225, "field 'chargeRB'");
        view = (View) finder.findRequiredView(source, 2131493227, "field 'playersET' and method 'click'");
        target.playersET = (TextView) finder.castView(view, 2131493227, "field 'playersET'");
        // The players, next, done, end-time and start-time views all forward to the single click
        // method, which tells them apart by view id.
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, 2131493226, "field 'playerLableTV'");
        target.playerLableTV = (TextView) finder.castView(view, 2131493226, "field 'playerLableTV'");
        view = (View) finder.findRequiredView(source, 2131493231, "field 'nextBtn' and method 'click'");
        target.nextBtn = (Button) finder.castView(view, 2131493231, "field 'nextBtn'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, 2131493241, "field 'overBtn' and method 'click'");
        target.overBtn = (Button) finder.castView(view, 2131493241, "field 'overBtn'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, 2131493232, "field 'goldenET'");
        target.goldenET = (EditText) finder.castView(view, 2131493232, "field 'goldenET'");
        view = (View) finder.findRequiredView(source, 2131493228, "field 'goldLableTV'");
        target.goldLableTV = (TextView) finder.castView(view, 2131493228, "field 'goldLableTV'");
        view = (View) finder.findRequiredView(source, 2131493240, "field 'demandET'");
        target.demandET = (EditText) finder.castView(view, 2131493240, "field 'demandET'");
        view = (View) finder.findRequiredView(source, 2131493238, "field 'gameOverTV' and method 'click'");
        target.gameOverTV = (TextView) finder.castView(view, 2131493238, "field 'gameOverTV'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, 2131493239, "field 'demandLable'");
        target.demandLable = (TextView) finder.castView(view, 2131493239, "field 'demandLable'");
        view = (View) finder.findRequiredView(source, 2131493235, "field 'timeLable'");
        target.timeLable = (TextView) finder.castView(view, 2131493235, "field 'timeLable'");
        view = (View) finder.findRequiredView(source, 2131493236, "field 'timeTV' and method 'click'");
        target.timeTV = (TextView) finder.castView(view, 2131493236, "field 'timeTV'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, 2131493230, "field 'totalGoldTV'");
        target.totalGoldTV = (TextView) finder.castView(view, 2131493230, "field 'totalGoldTV'");
        view = (View) finder.findRequiredView(source, 2131493237, "field 'gameLenTV'");
        target.gameLenTV = (TextView) finder.castView(view, 2131493237, "field 'gameLenTV'");
    }

    @Override
    public void reset(T target) {
        // Clears every bound field so the activity no longer holds its views after reset.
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
    }
}
