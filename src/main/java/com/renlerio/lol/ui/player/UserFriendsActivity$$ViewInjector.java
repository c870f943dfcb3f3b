package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.lol.R;

public class UserFriendsActivity$$ViewInjector<T extends UserFriendsActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mPullDownView, "field 'mPullDownView'");
        target.mPullDownView = finder.castView(view, R.id.mPullDownView, "field 'mPullDownView'");
    }

    @Override public void reset(T target) {
        target.mPullDownView = null;
    }
}
