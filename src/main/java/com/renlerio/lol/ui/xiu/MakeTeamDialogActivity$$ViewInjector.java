/*
 * Binds the make-team screen's fifteen views from their resource ids into the activity's fields
 * and attaches click handling to five of them. For each view it looks the id up in the source and
 * casts it to the field's widget type. For a clickable view, that same lookup also gets a listener
 * that forwards to the activity's single click method. inject must run before the activity touches
 * any bound field. reset nulls every field that inject set.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Typed to MakeTeamDialogActivity or a subclass, so it can assign the activity's package-private
 * fields directly; both classes sit in the same package.
 */
public class MakeTeamDialogActivity$$ViewInjector<T extends MakeTeamDialogActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error when the id is absent; the quoted text names the field
        // it was meant for, so that error says which binding failed.
        view = (View) finder.findRequiredView(source, R.id.radio, "field 'rg'");
        // castView checks that the found view is a RadioGroup and uses the same description if it
        // is not.
        target.rg = (RadioGroup) finder.castView(view, R.id.radio, "field 'rg'");
        view = (View) finder.findRequiredView(source, R.id.radio_p, "field 'chargeRB'");
        target.chargeRB = (RadioButton) finder.castView(view, R.id.radio_p, "field 'chargeRB'");
        // One lookup serves both the field and the click listener, which is why the description
        // mentions both.
        view = (View) finder.findRequiredView(source, R.id.players, "field 'playersET' and method 'click'");
        target.playersET = (TextView) finder.castView(view, R.id.players, "field 'playersET'");
        // Each of the five listeners calls the same target.click, which tells the views apart by
        // their id.
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, R.id.textplayer, "field 'playerLableTV'");
        target.playerLableTV = (TextView) finder.castView(view, R.id.textplayer, "field 'playerLableTV'");
        view = (View) finder.findRequiredView(source, R.id.btngoOn, "field 'nextBtn' and method 'click'");
        target.nextBtn = (Button) finder.castView(view, R.id.btngoOn, "field 'nextBtn'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, R.id.btndoOK, "field 'overBtn' and method 'click'");
        target.overBtn = (Button) finder.castView(view, R.id.btndoOK, "field 'overBtn'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        // The gold input is bound as an EditText, unlike the label views, which are bound as
        // TextView.
        view = (View) finder.findRequiredView(source, R.id.gold, "field 'goldenET'");
        target.goldenET = (EditText) finder.castView(view, R.id.gold, "field 'goldenET'");
        view = (View) finder.findRequiredView(source, R.id.textgold, "field 'goldLableTV'");
        target.goldLableTV = (TextView) finder.castView(view, R.id.textgold, "field 'goldLableTV'");
        view = (View) finder.findRequiredView(source, R.id.miaoshu, "field 'demandET'");
        target.demandET = (EditText) finder.castView(view, R.id.miaoshu, "field 'demandET'");
        view = (View) finder.findRequiredView(source, R.id.gameOver, "field 'gameOverTV' and method 'click'");
        target.gameOverTV = (TextView) finder.castView(view, R.id.gameOver, "field 'gameOverTV'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, R.id.needy, "field 'demandLable'");
        target.demandLable = (TextView) finder.castView(view, R.id.needy, "field 'demandLable'");
        view = (View) finder.findRequiredView(source, R.id.gettime, "field 'timeLable'");
        target.timeLable = (TextView) finder.castView(view, R.id.gettime, "field 'timeLable'");
        view = (View) finder.findRequiredView(source, R.id.time, "field 'timeTV' and method 'click'");
        target.timeTV = (TextView) finder.castView(view, R.id.time, "field 'timeTV'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                target.click(v) ;
              }
            }
       );
        view = (View) finder.findRequiredView(source, R.id.textgoldTOTAL, "field 'totalGoldTV'");
        target.totalGoldTV = (TextView) finder.castView(view, R.id.textgoldTOTAL, "field 'totalGoldTV'");
        // This is the last binding; gameLenTV gets no listener, and its visibility is switched by
        // the activity.
        view = (View) finder.findRequiredView(source, R.id.gameLenth, "field 'gameLenTV'");
        target.gameLenTV = (TextView) finder.castView(view, R.id.gameLenth, "field 'gameLenTV'");
    }

    @Override
    public void reset(T target) {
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
