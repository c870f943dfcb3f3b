package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.lol.R;

public class UserGoldenActivity$$ViewInjector<T extends UserGoldenActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.history_btn, "field 'historyRadioBtn'");
        target.historyRadioBtn = finder.castView(view, R.id.history_btn, "field 'historyRadioBtn'");
        view = finder.findRequiredView(source, R.id.exchange_btn, "field 'exchangeRadioBtn'");
        target.exchangeRadioBtn = finder.castView(view, R.id.exchange_btn, "field 'exchangeRadioBtn'");
        view = finder.findRequiredView(source, R.id.golden_type, "field 'radioGroup'");
        target.radioGroup = finder.castView(view, R.id.golden_type, "field 'radioGroup'");
    }

    @Override public void reset(T target) {
        target.historyRadioBtn = null;
        target.exchangeRadioBtn = null;
        target.radioGroup = null;
    }
}
