/*
 * Binds the activity's refreshLayout field to the view with id refresh_swipe when inject runs,
 * stopping with the finder's error if that view is missing, and sets the field back to null on
 * reset.
 */
package com.renlerio.lol.ui.game;

import com.renlerio.lol.R;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

public class GameTimeLineActivity$$ViewInjector<T extends GameTimeLineActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refresh_swipe, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_swipe, "field 'refreshLayout'");
    }

    @Override public void reset(T target) {
        target.refreshLayout = null;
    }
}
