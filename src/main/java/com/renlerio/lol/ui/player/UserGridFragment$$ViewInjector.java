package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.lol.R;

public class UserGridFragment$$ViewInjector<T extends UserGridFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_user_grid, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.fragment_user_grid, "field 'gridView'");
    }

    @Override public void reset(T target) {
        target.gridView = null;
    }
}
